/*
 * Shows the user agreement page in a web view and tracks its load state. A WebViewClient installed
 * in initWebView shows the progress layout when a page starts and hides it when the page finishes.
 * It uses the shared isError flag to decide visibility: once onReceivedError has hidden the web
 * view and set the flag, later finished pages leave the web view hidden.
 */
package com.tordatia.register;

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
 * 用户协议
 *
 */
public class UserProtocolActivity extends BaseActivity {

    private TextView titleTV;
    private BaseWebView mWebView;
    /**
     * Set only by onReceivedError; while true, onPageFinished no longer makes the web view visible
     * again.
     */
    private boolean isError;
    private LinearLayout protocolPbLl;


    /**
     * 设置当前布局layout
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_user_protocol);
        setStatusBarFFFColor();
    }

    /**
     * findViewById
     */
    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("用户协议");
        mWebView = (BaseWebView) findViewById(R.id.user_protocol_wv);
        protocolPbLl = (LinearLayout) findViewById(R.id.protocol_pb_ll);
    }


    /**
     * 初始化控件监听事件
     */
    @Override
    protected void setListener() {

    }


    /**
     * 初始化
     */
    @Override
    protected void init() {
        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        final String mUrl = "http://company.example/user-agreement.html";
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Shown on every page start, including pages reached through links inside the
                // view, because shouldOverrideUrlLoading keeps the default of letting the WebView
                // load them.
                protocolPbLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                protocolPbLl.setVisibility(View.GONE);
                if (!isError) {
                    // Only a hidden web view is changed, so a load without errors reveals the
                    // content without touching a view that is already shown.
                    if (mWebView.getVisibility() == View.INVISIBLE || mWebView.getVisibility() == View.GONE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * 返回错误调用
             */
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // INVISIBLE rather than GONE keeps the web view's layout space; the flag is set so
                // that the following onPageFinished does not show the failed page.
                mWebView.setVisibility(View.INVISIBLE);
                isError = true;
                UIToast.showBaseToast(getApplicationContext(), "加载网页出错!", R.style.AnimationToast);
            }

        });
    }

}
