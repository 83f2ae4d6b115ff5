/*
 * Shows a marketing page titled 营销活动 in a web view, loading the URL passed as the intent extra
 * mUrl. A WebViewClient shows the loading layout when a page starts and hides it when the page
 * finishes. A load error hides the web view, sets isError and shows a toast. Because isError is
 * never cleared here, once an error occurs, later finished pages do not make the web view visible
 * again.
 */
package com.tordatia.marketing;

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

public class MarketingActivity extends BaseActivity {


    private TextView titleTV;
    private BaseWebView mWebView;
    private LinearLayout protocolPbLl;
    private String mUrl="";
    private boolean isError;



    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_marketing);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("营销活动");
        mWebView = (BaseWebView) this.findViewById(R.id.user_protocol_wv);
        protocolPbLl = (LinearLayout) findViewById(R.id.protocol_pb_ll);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        initWebView();

    }



    private void initWebView() {
        mUrl=getIntent().getStringExtra("mUrl");
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default result (false) lets the web view load links itself instead
                // of handing them to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                protocolPbLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                protocolPbLl.setVisibility(View.GONE);
                // Makes the web view visible after a load only if it is hidden and no error has
                // been recorded; a view that is already visible is left as it is.
                if(!isError && (mWebView.getVisibility() == View.INVISIBLE || mWebView.getVisibility()==View.GONE)){
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The page is hidden instead of leaving the web view's own error page on screen,
                // and the toast uses the application context.
                mWebView.setVisibility(View.INVISIBLE);
                isError = true;
                UIToast.showBaseToast(getApplicationContext(), "加载网页出错!", R.style.AnimationToast);
            }
        });

    }


}
