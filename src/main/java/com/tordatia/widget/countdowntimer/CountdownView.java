/*
 * TextView subclass with only the attribute-set constructor; it adds no behaviour of its own.
 */
package com.tordatia.widget.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 充电详情页的倒计时文字控件
 */
public class CountdownView extends TextView {

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
