// Stand-in for lib_zxing's CaptureFragment: the "camera" sees the text of the system property sharedpower.camera, if set.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    // 预览开始后，镜头前有二维码就回调一次解析结果
    @Override
    public void onResume() {
        super.onResume();
        final String code = System.getProperty("sharedpower.camera");
        if (code == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The bitmap argument is always null here, unlike lib_zxing, which hands over the
                // decoded camera frame.
                analyzeCallback.onAnalyzeSuccess(null, code);
            }
        });
    }
}
