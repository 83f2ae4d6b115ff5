/*
 * Countdown for a verification-code button. Each tick disables the button, shows the seconds left
 * and switches its background. onFinish restores the label, enables the button again and sets the
 * other background.
 */
package com.tordatia.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.tordatia.sharedpower.R;

/**
 * 获取验证码按钮倒计时：计时中按钮不可点击并显示剩余秒数
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Uses integer division: 59999 ms left shows 59, and 999 ms left shows 0.
        mTextView.setText(millisUntilFinished / 1000 + "s后重新获取");
        mTextView.setBackgroundResource(R.drawable.rectangle_eee);
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setEnabled(true);
        mTextView.setBackgroundResource(R.drawable.rectangle_28c97d);
    }

    public void onDestroy() {
        // Cancels the timer, so no further onTick or onFinish calls reach the TextView.
        cancel();
    }
}
