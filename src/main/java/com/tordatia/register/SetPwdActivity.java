/*
 * Finishes both sign-up and password recovery: it takes phone and code from the launching intent,
 * collects the password twice and calls UserApi.register. A success then logs in with the same
 * phone and password. The shared textWatcher makes the button clickable only when both fields hold
 * text, and register() checks length and equality before any request. A successful login passes
 * the account data to AccountUtils, while a login error or non-zero rcode opens LoginActivity and
 * closes this screen.
 */
package com.tordatia.register;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.login.LoginActivity;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.TextViewBgState;

import rx.Subscriber;

/**
 * 设置密码页面
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView                titleTv;//标题
    private EditText                registerPwdEt;//输入密码
    private EditText                registerAgainPwdEt;//再次输入密码
    private TextViewBgState registerTv;//注册


    /**
     * The "" defaults are replaced in findViewById by getStringExtra, which returns null when the
     * launching intent lacks the key.
     */
    private String mobileStr = "";
    private String verifycodeStr = "";

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_set_pwd);

        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {

        titleTv = (TextView) findViewById(R.id.app_top_title);
        // The title extra is optional; without it the layout's own title text stays.
        String title = getIntent().getStringExtra("title");
        mobileStr = getIntent().getStringExtra("mobile");
        verifycodeStr = getIntent().getStringExtra("verifycode");
        if (title != null){
            titleTv.setText(title);
        }

        registerPwdEt = (EditText) findViewById(R.id.register_pwd_et);//输入密码
        registerAgainPwdEt = (EditText) findViewById(R.id.register_again_pwd_et);//再次输入密码
        registerTv = (TextViewBgState) findViewById(R.id.register_result_tv);//注册

    }

    @Override
    protected void setListener() {
        registerPwdEt.addTextChangedListener(textWatcher);
        registerAgainPwdEt.addTextChangedListener(textWatcher);
        registerTv.setOnClickListener(this);//注册
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_result_tv://注册
                register();
                break;
        }
    }

    /**
     * 注册操作
     */
    private void register() {
        final String passwordStr = registerPwdEt.getText().toString().trim();
        final String passwordAgainStr = registerAgainPwdEt.getText().toString().trim();

        // Bounds are inclusive and counted after trim: "abc12" (5) is rejected, "abc123" (6)
        // accepted. Length is tested first, so a short pair gets the length message even if the
        // two differ.
        if (passwordStr.length()>20||passwordStr.length()<6){
            UIToast.showBaseToast(this,"密码长度在6-20之间",R.style.AnimationToast);
        }else if (!passwordStr.equals(passwordAgainStr)){
            UIToast.showBaseToast(this,"两次密码不一致",R.style.AnimationToast);
        }else {
            /*************************注册***********************************************/
            ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
                @Override
                public void onNext(BaseObjPo baseObjPo) {
                    if (baseObjPo != null){
                        if (baseObjPo.getRcode()==0){//注册成功，直接登录
                            // The button is made not clickable before logging in, so the
                            // registration cannot be submitted a second time.
                            registerTv.notClickable();

                            login(passwordStr);
                        }else {
                            UIToast.showBaseToast(SetPwdActivity.this,baseObjPo.getRinfo(),R.style.AnimationToast);
                        }
                    }
                }
            },SetPwdActivity.this);
            // Sends the phone and code taken from the intent with both passwords; the register
            // outcome arrives in onNext above.
            UserApi.register(subscriber,mobileStr,verifycodeStr,passwordStr,passwordAgainStr);
        }
    }

    /**
     * 注册成功之后登录
     */
    private void login(final String passwordStr){
        // A plain Subscriber, not a ProgressSubscriber, so login errors are handled in onError
        // below.
        Subscriber<AccountModel> subscriber = new Subscriber<AccountModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any login failure falls back to the normal login screen and closes this one,
                // since registration has already succeeded.
                Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNext(AccountModel account) {
                if (account != null){
                    if (account.getRcode()==0){
                        // Hands the account data, its access token, the plain password and true to
                        // AccountUtils; this class itself does not leave the screen on this path.
                        AccountUtils.getGoLoginOrRegisterUserData(getApplicationContext(),account.getData(),account.getData().getAccess_token(),passwordStr,true);
                    }else {
                        Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        UserApi.login(subscriber,mobileStr,passwordStr);
    }

    /**
     * Built when the field is initialised, so it already exists when setListener attaches it to
     * both password fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwdStr = registerPwdEt.getText().toString().trim();
            String againPwdStr = registerAgainPwdEt.getText().toString().trim();
            // Only checks that both fields are non-empty; the 6–20 length and the match are
            // checked in register().
            if (!"".equals(pwdStr) && !"".equals(againPwdStr)) {
                registerTv.clickable();
            } else {
                registerTv.notClickable();
            }
        }
    };
}
