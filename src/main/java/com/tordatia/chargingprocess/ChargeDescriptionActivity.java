/*
 * Shows a charging guide page in a WebView with a loading overlay. initWebView starts loading a
 * fixed address and attaches a client that shows the overlay when a page starts and hides it when
 * the page finishes. A load error hides the WebView, sets isError and shows a toast. A finished
 * page makes the WebView visible again only while isError is false.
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

public class ChargeDescriptionActivity extends BaseActivity {

    private TextView titleTV;
    private BaseWebView mWebView;
    private LinearLayout protocolPbLl;
    /**
     * Set by onReceivedError and checked in onPageFinished; it is false until an error is
     * reported.
     */
    private boolean isError;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_charge_description);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("充电说明");
        mWebView = (BaseWebView) findViewById(R.id.charge_description_wv);
        protocolPbLl = (LinearLayout) findViewById(R.id.charge_description_pb_ll);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        initWebView();
    }

    private void initWebView() {

        String mUrl = "http://www.vendor.example/charge_guide.html";
        mWebView.loadUrl(mUrl);
        // Set right after loadUrl in the same method, so this client handles the callbacks of that
        // load.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default, which returns false and lets the WebView load the link
                // itself.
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
                protocolPbLl.setVisibility(View.GONE);
                // After an error has set isError, later finished loads leave the WebView hidden.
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
                // INVISIBLE hides the error page but keeps the view's space in the layout.
                mWebView.setVisibility(View.INVISIBLE);
                isError = true;
                UIToast.showBaseToast(getApplicationContext(), "加载网页出错!", R.style.AnimationToast);
            }
        });
    }
}
