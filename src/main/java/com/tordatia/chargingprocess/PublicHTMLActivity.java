/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras, using
 * the charge-description layout. init sets the title and then loads the address. The WebViewClient
 * shows a progress row while a page loads and hides it when loading finishes. The isError flag
 * keeps the page hidden after a failed load.
 */
package com.tordatia.chargingprocess;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.BaseWebView;

/**
 * 根据传入的标题和地址展示网页
 */
public class PublicHTMLActivity extends BaseActivity {

    private BaseWebView mWebView;

    private TextView titleTV;
    private LinearLayout protocolPbLl;
    private String title;

    private String mUrl;

    /**
     * Set only in onReceivedError and never cleared, so after one error later finished loads leave
     * the web view hidden.
     */
    private boolean isError;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_charge_description);
        setStatusBarFFFColor();//状态栏
    }

    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        mWebView = (BaseWebView) findViewById(R.id.charge_description_wv);
        protocolPbLl = (LinearLayout) findViewById(R.id.charge_description_pb_ll);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
       title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        titleTV.setText(title);
        initWebView();
    }

    private void initWebView() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // The default WebViewClient result is false, so the WebView opens tapped links
                // itself instead of handing them to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                protocolPbLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The progress row is hidden whether or not the load failed; only the web view's
                // visibility depends on isError.
                protocolPbLl.setVisibility(View.GONE);
                if (!isError) {
                    if (mWebView.getVisibility() == View.INVISIBLE || mWebView.getVisibility() == View.GONE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // The web view is hidden and flagged first, so the onPageFinished that follows the
                // error does not show it again; the toast uses the application context.
                mWebView.setVisibility(View.INVISIBLE);
                isError = true;
                UIToast.showBaseToast(getApplicationContext(), "加载网页出错!", R.style.AnimationToast);
            }
        });
    }
}
