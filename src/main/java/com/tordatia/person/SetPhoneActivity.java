/*
 * Lets the user enter a new phone number, request an SMS verification code for it, and submit that
 * code. Two text watchers keep the clear icon, the code button and the submit button in step with
 * the fields. The code button starts a 120 s countdown on verificationTv and calls
 * UserApi.getVerificationCode. The submit button calls UserApi.verificationCode, and when rcode is
 * 0 it posts the number on EventBus and closes the screen. Any nonzero rcode, or a number that
 * fails the format check, shows rinfo or an error text in a banner that fades in and out.
 */
package com.tordatia.person;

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
import com.tordatia.utils.EventBusManger;
import com.tordatia.widget.TextViewBgState;
import com.tordatia.widget.ToastAnimation;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * desc :   更换新手机
 */

public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private EditText phoneNumberEt, verifyCodeEt;
    private ImageView clearIv;
    private TextView verificationTv, phoneNumberResultTv;
    private TextViewBgState registerTv;
    private RelativeLayout verifyResultRl;
    /**
     * Created in init with verificationTv, so init needs findViewById to have run first; it is
     * nulled in onDestroy, and onError checks for that.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_set_phone);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("更换新手机");

        phoneNumberEt = (EditText) findViewById(R.id.register_phone_et);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        verifyCodeEt = (EditText) findViewById(R.id.register_verify_et);

        verificationTv = (TextView) findViewById(R.id.verification_tv);
        // The phone field starts empty, so the code button starts disabled and grey; the phone
        // watcher below toggles it.
        verificationTv.setEnabled(false);
        verificationTv.setBackgroundResource(R.drawable.rectangle_eee);

        verifyResultRl = (RelativeLayout) findViewById(R.id.verify_result_rl);
        phoneNumberResultTv = (TextView) findViewById(R.id.regist_result_tv);

        registerTv = (TextViewBgState) findViewById(R.id.register_tv);
    }

    @Override
    protected void setListener() {
        verificationTv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        registerTv.setOnClickListener(this);

        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the trimmed text, so a field holding only spaces counts as empty and keeps
                // both buttons disabled.
                String phoneNumberStr = phoneNumberEt.getText().toString().trim();
                if ("".equals(phoneNumberStr)) {
                    clearIv.setVisibility(View.GONE);
                    verificationTv.setEnabled(false);
                    verificationTv.setBackgroundResource(R.drawable.rectangle_eee);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                    verificationTv.setEnabled(true);
                    verificationTv.setBackgroundResource(R.drawable.rectangle_28c97d);
                }

                // Both watchers apply the same rule, that submit is clickable only when both
                // trimmed fields are non-empty, so whichever field changes last decides the state.
                String verifyCodeStr = verifyCodeEt.getText().toString().trim();
                if ("".equals(phoneNumberStr) || "".equals(verifyCodeStr)) {
                    registerTv.notClickable();
                } else {
                    registerTv.clickable();
                }
            }
        });

        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneNumberStr = phoneNumberEt.getText().toString().trim();
                String verifyCodeStr = verifyCodeEt.getText().toString().trim();
                if ("".equals(phoneNumberStr) || "".equals(verifyCodeStr)) {
                    registerTv.notClickable();
                } else {
                    registerTv.clickable();
                }
            }
        });
    }

    @Override
    protected void init() {
        // 倒计时 ： 120秒 ，   1秒后回调
        countDownTimerUtils = new CountDownTimerUtils(verificationTv, 120000, 1000);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        boolean shouldStartActivity = true;
        switch (v.getId()) {
            case R.id.verification_tv: // 获取验证码
                verifyNumber();
                shouldStartActivity = false;
                break;
            case R.id.clear_iv:
                // Emptying the field also fires the phone watcher, which disables the code and
                // submit buttons.
                phoneNumberEt.setText("");
                clearIv.setVisibility(View.GONE);
                shouldStartActivity = false;
                break;
            case R.id.register_tv:
                verificationCode();
                shouldStartActivity = false;
                break;
            default:
                shouldStartActivity = false;
                break;
        }
        if (shouldStartActivity) {
            startActivity(intent);
        }
    }

    /**
     * Does nothing when the trimmed number is empty; otherwise it either sends the request or
     * shows the format error.
     */
    private void verifyNumber(){
        //输入的手机号码
        final String phoneNumberStr = phoneNumberEt.getText().toString().trim();
        if(!"".equals(phoneNumberStr)) {
            // Needs the whole string to be "1" followed by exactly ten digits, 11 digits in all:
            // "12345678901" passes, while "1234567890" (10 digits) and "22345678901" fail and show
            // "手机号码有误".
            String telRegex = "[1]\\d{10}";
            boolean isPhoneValid = phoneNumberStr.matches(telRegex);  // 手机号正则判断
            if (isPhoneValid) {

                // The countdown starts before the request is sent, so it is already running while
                // the server answers; onError cancels it and calls onFinish to end it early.
                countDownTimerUtils.start();

                Subscriber<BaseObjPo> subscriberVerification = new Subscriber<BaseObjPo>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On a network error the countdown is cancelled and finished early, unless
                        // the screen is already gone.
                        if (countDownTimerUtils == null) return;
                        countDownTimerUtils.cancel();
                        countDownTimerUtils.onFinish();
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(BaseObjPo baseObjPo) {
                        // A null body or rcode 0 changes nothing and leaves the countdown running;
                        // any other rcode shows the server's rinfo in the banner.
                        if (baseObjPo != null && baseObjPo.getRcode() != 0) {
                            verifyResultRl.setAlpha(0.8f);
                            phoneNumberResultTv.setVisibility(View.VISIBLE);
                            phoneNumberResultTv.setText(baseObjPo.getRinfo());
                            showToast();
                        }
                    }
                };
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
     * 验证验证码
     */
    private void verificationCode(){
        final String phoneNumberStr = phoneNumberEt.getText().toString().trim();
        final String verifycodeStr = verifyCodeEt.getText().toString().trim();
        // The number and code are sent as typed and trimmed, with no format check here. On rcode 0
        // the number is posted under the key "手机号码" before finish(). A null body does nothing.
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo != null) {
                    if(baseObjPo.getRcode() == 0){
                        EventBus.getDefault().post(new EventBusManger("手机号码", phoneNumberStr));
                        finish();
                    } else {
                        verifyResultRl.setAlpha(0.8f);
                        phoneNumberResultTv.setVisibility(View.VISIBLE);
                        phoneNumberResultTv.setText(baseObjPo.getRinfo());
                        showToast();
                    }
                }
            }
        }, this);
        UserApi.verificationCode(subscriber, phoneNumberStr, verifycodeStr);
    }

    /**
     * 以动画显示提示条
     */
    private void showToast() {
        // Each call makes a new 2500 ms animation, so a second error while the banner is still
        // showing restarts it; the banner is set to alpha 0.8 before each call.
        ToastAnimation mAnimation = new ToastAnimation();
        mAnimation.setDuration(2500);
        verifyResultRl.startAnimation(mAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after onDestroy() makes a late onError return at once instead of using
        // the released countdown.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.onDestroy();
            countDownTimerUtils = null;
        }
    }
}
