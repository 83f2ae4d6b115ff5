/*
 * A TextView that starts disabled with a grey ellipse background; clickable() and notClickable()
 * switch the enabled state and the background together, so they always match.
 */
package com.tordatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordatia.sharedpower.R;

/**
 * 改变TextView背景和是否可点击
 */

public class TextViewBgState extends TextView {
    public TextViewBgState(Context context) {
        this(context,null);
    }

    public TextViewBgState(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor chains here, and notClickable runs after the XML attributes are applied,
     * so an XML enabled state or background is overridden.
     */
    public TextViewBgState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notClickable();
    }

    /**
     * 不可点
     */
    public void notClickable(){
        setEnabled(false);
        setBackgroundResource(R.drawable.ellipse_eee);
    }

    /**
     * 可点
     */
    public void clickable(){
        setEnabled(true);
        setBackgroundResource(R.drawable.tv_click_bg);
    }
}
