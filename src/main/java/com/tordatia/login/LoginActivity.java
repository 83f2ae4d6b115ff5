/*
 * Runs the login screen: the user name is prefilled with the last saved mobile number, and both
 * the 登录 button and the password field's Done or Enter action lead to login(). login() checks the
 * trimmed inputs and sends them through UserApi.login. The reply comes back in a
 * ProgressSubscriber, where code 0 hands the account data to AccountUtils and any other code shows
 * the server's rinfo text. The register and forgot-password links only open their own activities.
 * The views are assigned in findViewById(), so setListener() and init() need it to have run first.
 */
package com.tordatia.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.bean.AccountModel;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.register.GetBackrPwdActivity;
import com.tordatia.register.RegisterActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.SharedPreferenceUtils;
import com.tordatia.utils.UIToast;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in findViewById() and null before that, so every listener and init() relies on that
     * call having happened.
     */
    private EditText userNameEt, userPwdEt;// 用户名 、用户密码
    private TextView forgetPwdTv, loginTv, registerTv;// 忘记密码 、登录、注册

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViewById() {
        userNameEt = (EditText) findViewById(R.id.user_name_et);
        userPwdEt = (EditText) findViewById(R.id.user_pwd_et);
        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
        loginTv = (TextView) findViewById(R.id.login_tv);
        registerTv = (TextView) findViewById(R.id.register_tv);

    }

    @Override
    protected void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        userNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Consumes only hardware Enter key events on the user name field, so Enter does
                // nothing there; soft keyboard actions arrive with a null event, return false and
                // keep the default editor handling.
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

            }
        });
        userPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // UNSPECIFIED has the same value as IME_NULL, which an Enter key press reports, so
                // both the keyboard Done button and Enter run loginVerify().
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    loginVerify();
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    protected void init() {
        setStatusBarFFFColor();
        // Reads the saved mobile from preference file login_pre, key login_mobile, with an empty
        // string as the default.
        String loginMobile =  SharedPreferenceUtils.getPreference(this, "login_pre", "login_mobile", "");
        if(!(loginMobile==null||"".equals(loginMobile))){
            userNameEt.setText(loginMobile);
            userNameEt.setSelection(loginMobile.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv://注册
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.forget_pwd_tv://忘记密码
                Intent intent2 = new Intent(this, GetBackrPwdActivity.class);
                startActivity(intent2);
                break;
            case R.id.login_tv://登录
                // login() runs only when firstTip() returns false; when it returns true the click
                // does nothing more here.
                if (!NotNetworkTipsUtils.firstTip()) {
                    login();
                }
                break;

        }
    }



    private void login() {
        // Both values are final so the anonymous listener below can capture them; after success
        // the trimmed password is the one handed on.
        final String mobileStr = userNameEt.getText().toString().trim();
        final String passwordStr = userPwdEt.getText().toString().trim();
        if ("".equals(mobileStr)) {
            UIToast.showBaseToast(this, "用户名不能为空", R.style.AnimationToast);
        } else if ("".equals(passwordStr)) {
            UIToast.showBaseToast(this, "用户密码不能为空", R.style.AnimationToast);
        }else {
            ProgressSubscriber<AccountModel>subscriber=new ProgressSubscriber<>(new HttpOnNextListener<AccountModel>() {
                @Override
                public void onNext(AccountModel accountModel) {
                    if (null != accountModel) {
                        if (accountModel.getRcode() == 0) {
                            // rcode 0 means success here: the returned data, its access token, the
                            // trimmed password and true go to AccountUtils.
                            AccountUtils.getGoLoginOrRegisterUserData(getApplicationContext(), accountModel.getData(),
                                    accountModel.getData().getAccess_token(), passwordStr, true);
                        } else {
                            UIToast.showBaseToast(LoginActivity.this, accountModel.getRinfo(), R.style.AnimationToast);
                        }
                    }
                }
            },this);
            // Only starts the request; the result arrives later in onNext above, through a
            // ProgressSubscriber tied to this activity.
            UserApi.login(subscriber,mobileStr,passwordStr);

        }
    }

    /**
     * Uses the same blank checks as login(), user name before password, and shows one toast for
     * the first blank field. With both filled it logs in as the 登录 button does.
     */
    private void loginVerify() {
        String userName = userNameEt.getText().toString();
        String pwd = userPwdEt.getText().toString();
        if ("".equals(userName.trim())) {
            UIToast.showBaseToast(this, "用户名不能为空", R.style.AnimationToast);
        } else if ("".equals(pwd.trim())) {
            UIToast.showBaseToast(this, "密码不能为空", R.style.AnimationToast);
        } else if (!NotNetworkTipsUtils.firstTip()) {
            login();
        }
    }

}
