/*
 * Provides the camera scanner for fault reporting. It reads the code after "b=" the same way as
 * the charging scanner, but does not call the server. Instead it posts the code on the default
 * EventBus under the key "报障二维码" and closes. The waiting CoverageActivity then fills its
 * socket-code field from that event. A toggle switches the camera flash, and init attaches the
 * capture fragment before any result can arrive.
 */
package com.tordatia.coverage;

import android.graphics.Bitmap;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;

import org.greenrobot.eventbus.EventBus;

public class ScanCoverageActivity extends BaseActivity{
    private TextView titleTV;
    private ToggleButton flashlightTb;
    private CaptureFragment captureFragment;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_scan_coverage);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("扫描报障");

        flashlightTb = (ToggleButton) findViewById(R.id.coverage_flashlight_tb);
    }

    @Override
    protected void setListener() {
        // The toggle's checked state goes straight to CodeUtils.isLightEnable.
        flashlightTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    CodeUtils.isLightEnable(true);
                } else {
                    CodeUtils.isLightEnable(false);
                }
            }
        });
    }

    @Override
    protected void init() {
        captureFragment = new CaptureFragment();

        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scan_camera);
        // The callback is set before commit so that decoded results reach analyzeCallback.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_qr_code_fl, captureFragment).commit();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // When firstTip() returns true the scan is ignored and the screen stays open.
            if (NotNetworkTipsUtils.firstTip()) return;
            try {
                int indexRes = result.indexOf("b=");
                // Only text with "b=" after position 0 is accepted. For example, "k?b=AB12" posts
                // "AB12", while a missing "b=" or one at index 0 shows the format error.
                if (indexRes > 0) {
                    String deviceCode = result.substring(indexRes + 2);
                    // With the default thread mode, post delivers to subscribers on this thread
                    // before it returns. So the subscriber's handler runs before finish.
                    EventBus.getDefault().post(new EventBusManger("报障二维码", deviceCode));
                    finish();
                } else {
                    UIToast.showBaseToast(ScanCoverageActivity.this, "二维码格式错误", R.style.AnimationToast);
                }
            } catch (Exception e) {
                // A null result throws here and gets the same format toast as a missing "b=".
                UIToast.showBaseToast(ScanCoverageActivity.this, "二维码格式错误", R.style.AnimationToast);
            }
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };
}
