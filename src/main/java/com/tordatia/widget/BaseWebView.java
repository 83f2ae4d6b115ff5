/*
 * WebView that turns on JavaScript and DOM storage in both constructors, so views built in code
 * and views inflated from XML get the same settings.
 */
package com.tordatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 通用WebView：开启JavaScript和DOM存储
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
