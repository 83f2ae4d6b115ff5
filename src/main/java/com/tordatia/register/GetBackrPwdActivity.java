/*
 * Runs the password-recovery screen, with a phone field, a code field, a get-code button and a
 * next button. setLayout, findViewById, setListener and init set up the screen, and init needs
 * verificationTv already bound. Two text watchers decide when the buttons are usable. A code
 * request starts the countdown on the get-code button before the network call, and a failed or
 * refused request stops it again. A verified code sends phone and code to SetPwdActivity under the
 * title "重置密码" and closes this screen, while errors appear in verifyResultRl through a short
 * animation.
 */
package com.tordatia.register;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.CountDownTimerUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.widget.TextViewBgState;
import com.tordatia.widget.ToastAnimation;

import rx.Subscriber;

/**
 * 找回密码页面
 */
public class GetBackrPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView                titleTv;//标题
    private EditText                phoneNumberEt;//手机号码
    private ImageView               clearIv;//清空
    private EditText                verifyCodeEt;//验证码
    private TextView                verificationTv;//获取验证码
    private RelativeLayout          verifyResultRl;//验证结果父控件
    private TextView                phoneNumberResultTv;//手机号输入验证结果
    private TextViewBgState registerTv;//下一步按钮

    /**
     * Created in init and set to null in onDestroy; the get-code callbacks test it for null so
     * that a late reply after the screen is gone changes nothing.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_get_back_pwd);

        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("找回密码");

        phoneNumberEt = (EditText) findViewById(R.id.register_phone_et);//手机号码
        clearIv = (ImageView) findViewById(R.id.clear_iv);//清空
        verifyCodeEt = (EditText) findViewById(R.id.register_verify_et);//验证码
        verificationTv = (TextView) findViewById(R.id.verification_tv);
        // The get-code button starts disabled and grey; only the phone watcher below turns it on,
        // once the trimmed number has exactly 11 characters.
        verificationTv.setEnabled(false);
        verificationTv.setBackgroundResource(R.drawable.rectangle_eee);
        verifyResultRl = (RelativeLayout) findViewById(R.id.verify_result_rl);//验证结果父控件
        phoneNumberResultTv = (TextView) findViewById(R.id.regist_result_tv);//手机号输入验证结果
        registerTv = (TextViewBgState) findViewById(R.id.register_tv);//下一步按钮
    }

    @Override
    protected void setListener() {
        verificationTv.setOnClickListener(this);//获取验证码
        clearIv.setOnClickListener(this);//清空
        registerTv.setOnClickListener(this);//下一步

        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s, trimmed, so surrounding spaces never count
                // towards the 11; "13800138000 " still enables the button.
                String phoneNumberStr = phoneNumberEt.getText().toString().trim();
                // Length alone enables the button; the digit pattern is checked later in
                // verifyNumber, so "23800138000" enables it here but is rejected there.
                if (phoneNumberStr != null && phoneNumberStr.length() == 11) {
                    clearIv.setVisibility(View.VISIBLE);
                    verificationTv.setEnabled(true);
                    verificationTv.setBackgroundResource(R.drawable.rectangle_28c97d);
                } else {
                    clearIv.setVisibility(View.GONE);
                    verificationTv.setEnabled(false);
                    verificationTv.setBackgroundResource(R.drawable.rectangle_eee);
                }

                String verifyCodeStr = verifyCodeEt.getText().toString().trim();
                // The next button only needs both fields non-empty; the code's length is not
                // checked, so a single digit is enough to make it clickable.
                if (!"".equals(phoneNumberStr) && !"".equals(verifyCodeStr)) {
                    registerTv.clickable();
                } else {
                    registerTv.notClickable();
                }
            }
        });

        // Repeats the same both-non-empty rule so the next button also updates when only the code
        // field changes; whichever watcher fired last decides its state.
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumberStr = phoneNumberEt.getText().toString().trim();
                String verifyCodeStr = verifyCodeEt.getText().toString().trim();
                if (!"".equals(phoneNumberStr) && !"".equals(verifyCodeStr)) {
                    registerTv.clickable();
                } else {
                    registerTv.notClickable();
                }
            }
        });
    }

    @Override
    protected void init() {
        // The timer is bound to verificationTv, which must already have been looked up in
        // findViewById, and is given 120000 and 1000 as its total and step.
        countDownTimerUtils = new CountDownTimerUtils(verificationTv, 120000, 1000);
    }

    @Override
    public void onClick(View v) {
        boolean isClick = false;//不允许点击
        Intent intent = null;
        switch (v.getId()) {
            case R.id.verification_tv://获取验证码
                // The code request is sent only when NotNetworkTipsUtils.firstTip() returns false;
                // otherwise the click does nothing more here.
                if (!NotNetworkTipsUtils.firstTip()) {
                    verifyNumber();
                }
                break;
            case R.id.clear_iv://清除
                // Setting empty text also fires the phone watcher, which disables the get-code
                // button and makes the next button not clickable.
                phoneNumberEt.setText("");
                clearIv.setVisibility(View.GONE);
                break;
            case R.id.register_tv://下一步
                if (!NotNetworkTipsUtils.firstTip()) {
                    verificationCode();
                }
                break;
        }
        if (isClick) {
            startActivity(intent);
        }
    }

    /**
     * 获取验证码
     */
    private void verifyNumber() {
        String phoneNumberStr = phoneNumberEt.getText().toString().trim();
        // An empty phone number returns silently, without the error banner.
        if (!"".equals(phoneNumberStr)) {
            // A 1 followed by exactly ten digits, and matches() needs the whole string to fit:
            // "13800138000" passes, "1380013800a" and "23800138000" fail.
            String telRegex = "[1]\\d{10}";
            boolean isPhoneValid = phoneNumberStr.matches(telRegex);
            if (isPhoneValid) {
                // The countdown starts before the request is sent. A non-zero rcode or an error
                // then cancels and finishes it again.
                countDownTimerUtils.start();
                /******************************获取验证码*************************************/
                Subscriber<BaseObjPo> subscriberVerification = new Subscriber<BaseObjPo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The field is null after onDestroy, so the callback leaves the views
                        // alone once the screen is closed.
                        if (countDownTimerUtils == null) return;//页面已关闭
                        countDownTimerUtils.cancel();
                        // onFinish is called directly after cancel so the timer's end-of-countdown
                        // handling runs now instead of after the full countdown.
                        countDownTimerUtils.onFinish();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseObjPo baseObjPo) {
                        if (baseObjPo != null && countDownTimerUtils != null) {
                            // rcode 0 means the code was sent: the countdown keeps running and
                            // nothing else happens. Any other value stops it and shows rinfo.
                            if (baseObjPo.getRcode()==0){

                            }else {
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();
                                verifyResultRl.setAlpha(0.8f);
                                phoneNumberResultTv.setVisibility(View.VISIBLE);
                                phoneNumberResultTv.setText(baseObjPo.getRinfo());
                                showToast();
                            }
                        }
                    }
                };
                // Uses the recovery endpoint getVerificationCode; the subscriber above handles
                // both the reply and any error.
                UserApi.getVerificationCode(subscriberVerification, phoneNumberStr);
            } else {
                verifyResultRl.setAlpha(0.8f);
                phoneNumberResultTv.setVisibility(View.VISIBLE);
                phoneNumberResultTv.setText("手机号码有误");
                showToast();
            }
        }
    }

    /**
     * 判断验证码是否正确
     */
    private void verificationCode() {
        // Both values are read once at click time and kept final, so the intent below carries
        // exactly what was checked even if the fields change while waiting.
        final String phoneNumberStr = phoneNumberEt.getText().toString().trim();
        final String verifycodeStr = verifyCodeEt.getText().toString().trim();

        /**********************************验证验证码*******************************************************/
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo != null) {
                    if (baseObjPo.getRcode()==0){
                        //验证成功，跳转到重置密码页面
                        Intent intent = new Intent(GetBackrPwdActivity.this, SetPwdActivity.class);
                        // The keys "title", "mobile" and "verifycode" are the ones
                        // SetPwdActivity.findViewById reads back.
                        intent.putExtra("title", "重置密码");
                        intent.putExtra("mobile", phoneNumberStr);
                        intent.putExtra("verifycode", verifycodeStr);
                        startActivity(intent);
                        // Closing this screen means going back from the reset page does not return
                        // to a code that has already been used.
                        finish();
                    }else {
                        verifyResultRl.setAlpha(0.8f);
                        phoneNumberResultTv.setVisibility(View.VISIBLE);
                        phoneNumberResultTv.setText(baseObjPo.getRinfo());
                        showToast();
                    }
                }
            }
        }, GetBackrPwdActivity.this);
        UserApi.verificationCode(subscriber, phoneNumberStr, verifycodeStr);
    }

    /**
     * 显示验证结果
     */
    private void showToast() {
        // A fresh animation each time, 2500 ms long, runs on the banner whose alpha and text the
        // caller has already set.
        ToastAnimation mAnimation = new ToastAnimation();
        mAnimation.setDuration(2500);
        verifyResultRl.startAnimation(mAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after onDestroy is what the null checks in the get-code callbacks
        // rely on.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.onDestroy();
            countDownTimerUtils = null;
        }
    }
}
