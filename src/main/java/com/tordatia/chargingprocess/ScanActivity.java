/*
 * Scans a QR code through a camera fragment, takes the device code that follows "b=" in the
 * decoded text, and asks the server to lock that device through ChargeApi.deviceLocks. On a zero
 * result code the response data becomes a LockResponse marked type "0", which is handed to
 * ThreeModelPackagesActivity before this screen closes. The BaseActivity hooks share view fields:
 * setListener uses the views assigned in findViewById, and init attaches the capture fragment
 * whose callback drives lockDevice. A flash toggle switches the camera light, and both
 * manual-entry views replace this screen with InputQrActivity.
 */
package com.tordatia.chargingprocess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;

/**
 * 页面功能：扫码
 *
 */

public class ScanActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ScanActivity";
    private CaptureFragment captureFragment;
    /**
     * 闪光灯开关
     */
    private ToggleButton tgbtn_flashlight;

    private View ll_input;
    private Button btn_input;


    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void findViewById() {
        tgbtn_flashlight = (ToggleButton) findViewById(R.id.tgbtn_flashlight);
        ll_input = findViewById(R.id.ll_input);
        btn_input = (Button) findViewById(R.id.btn_input);
    }

    @Override
    protected void setListener() {
        // The toggle's checked state is passed straight to CodeUtils.isLightEnable, so the light
        // follows the button with no other state kept here.
        tgbtn_flashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    CodeUtils.isLightEnable(true);
                } else {
                    CodeUtils.isLightEnable(false);
                }
            }
        });

        ll_input.setOnClickListener(this);
        btn_input.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitleText("扫码充电");

        captureFragment = new CaptureFragment();

        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scan_camera);
        // The callback is set before the transaction commits, so every decoded result reaches
        // analyzeCallback rather than the library's own default handling.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        setStatusBarFFFColor();

        AccountUtils.getUserData(this, true);
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // When firstTip() returns true the decoded result is dropped and no lock request is
            // sent.
            if (NotNetworkTipsUtils.firstTip()) return;
            lockDevice(result);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };

    /**
     * The device code is everything after the first "b=", any trailing text included. For example,
     * "k?b=ABC123" gives index 2 and code "ABC123". An index of -1 (absent) or 0 (text starts with
     * "b=") both show the format error. A null result throws inside the try and gets the same
     * toast.
     */
    private void lockDevice(String result) {
        String deviceCode;

        try {
            int indexRes = result.indexOf("b=");
            if (indexRes > 0) {
                deviceCode = result.substring(indexRes + 2);
            } else {
                UIToast.showBaseToast(this, "二维码格式错误", R.style.AnimationToast);
                return;
            }
        } catch (Exception e) {
            UIToast.showBaseToast(this, "二维码格式错误", R.style.AnimationToast);
            return;
        }

        HttpOnNextListener<BaseObjPo<JSONObject>> listener = new HttpOnNextListener<BaseObjPo<JSONObject>>() {

            @Override
            public void onNext(BaseObjPo<JSONObject> response) {
                // A non-zero rcode shows the server's rinfo. A null response does nothing, so the
                // user stays on the scanner.
                if (response != null && response.getRcode() == 0) {
                    LockResponse lockResponse = JSON.parseObject(response.getData().toString(), LockResponse.class);
                    lockResponse.setType("0");
                    Intent intent1 = new Intent(ScanActivity.this, ThreeModelPackagesActivity.class);
                    intent1.putExtra("lockResponse", lockResponse);
                    startActivity(intent1);
                    // Finishing removes the scanner from the back stack once the lock succeeds.
                    finish();
                } else if (response != null) {
                    UIToast.showBaseToast(ScanActivity.this, response.getRinfo(), R.style.AnimationToast);
                }
            }
        };


        // The ProgressSubscriber wraps the listener with this activity as its context. The third
        // argument is passed as null here.
        ChargeApi.deviceLocks(new ProgressSubscriber<BaseObjPo<JSONObject>>(listener, this), deviceCode, null);

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Both the input row and its button lead to InputQrActivity and close the scanner.
            case R.id.ll_input:
            case R.id.btn_input:
                intent = new Intent(ScanActivity.this, InputQrActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
