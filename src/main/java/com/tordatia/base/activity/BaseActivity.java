/*
 * Base activity that builds each page in four hooks and offers shared helpers for status bar
 * color, runtime permissions, location, camera capture and pull-to-refresh. onCreate runs
 * setLayout, wires the title bar back arrow if the layout has one, then runs findViewById,
 * setListener and init. Location goes through getLocationPermissions, which starts
 * LocationServiceManager at once or after the permission result. LocationServiceManager then calls
 * deliverLocation, which forwards to the overridable OnLocationResult.
 */
package com.tordatia.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.tordatia.common.Constant;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.LocationServiceManager;
import com.tordatia.utils.PermissionUtils;
import com.tordatia.utils.ProviderUtil;

import java.io.File;

/**
 * 页面基类：setLayout → findViewById → setListener → init
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Request codes tell permission results apart, and only REQUEST_LOCATION triggers follow-up
     * work in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 101;
    private static final int REQUEST_STORAGE = 102;
    private static final int REQUEST_CAMERA = 103;
    //拍照请求码
    private static final int REQUEST_IMAGE_CAPTURE = 1000;

    //下拉刷新控件
    protected PtrFrameLayout ptrFrameLayout;
    //拍照图片路径
    protected String photoImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        // 标题栏返回键，子类的setListener可以替换
        View back = findViewById(R.id.arrow_left_iv);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        findViewById();
        setListener();
        init();
    }

    protected abstract void setLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void init();

    /**
     * The layout must contain app_top_title.
     */
    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.app_top_title)).setText(title);
    }

    protected void setStatusBarFFFColor() {
        setStatusBar(Color.WHITE);
    }

    protected void setStatusBarYellowColor() {
        setStatusBar(Color.parseColor("#ffc81e"));
    }

    /**
     * The color applies from API 21. From API 23 the light status bar flag also gives dark icons,
     * and it is set for both the white and the yellow color.
     */
    private void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
        // 浅色状态栏用深色图标
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 定位权限，已有权限时开始定位
     */
    protected void getLocationPermissions() {
        // Location starts here only when both permissions are already held. Otherwise it waits for
        // onRequestPermissionsResult.
        if (checkOrRequest(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationServiceManager.newInstance().startLocation(this);
        }
    }

    protected void getStoragePermissions() {
        checkOrRequest(REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void getCamearPermissions() {
        checkOrRequest(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    // 全部已授权返回true，否则申请
    private boolean checkOrRequest(int requestCode, String... permissions) {
        for (String permission : permissions) {
            // At the first missing permission the whole set is requested at once and the loop
            // stops, so the caller gets false even if some permissions were granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage and camera results need no follow-up here. A location result that
        // PermissionUtils.verifyPermissions accepts starts locating.
        if (requestCode == REQUEST_LOCATION && PermissionUtils.verifyPermissions(grantResults)) {
            LocationServiceManager.newInstance().startLocation(this);
        }
    }

    /**
     * 定位结果，基类记录当前城市
     */
    protected void OnLocationResult(boolean isSuccess, BDLocation location) {
        // The city is updated only when both the location and its city are present, so a failed
        // fix keeps the previous value. Subclasses that override this should call super to keep
        // currentCityName current.
        if (location != null && location.getCity() != null) {
            Constant.currentCityName = location.getCity();
        }
    }

    // LocationServiceManager 通过它把定位结果交给页面
    public void deliverLocation(boolean isSuccess, BDLocation location) {
        OnLocationResult(isSuccess, location);
    }

    /**
     * 拍照，图片保存到 photoImgPath
     */
    protected void getImageFromCamera() {
        // 缓存目录（FileProvider 的 cache-path）
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The path is stored before the camera opens so the result handler can find the file, and
        // the timestamp gives each shot a new name.
        photoImgPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app save into the provider URI, and the result comes
        // back with request code 1000.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    protected String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 绑定布局中的下拉刷新控件
     */
    protected void setPtrFrameHandler(PtrHandler handler) {
        // Needs a layout containing ptr_frame_layout, so call it after setLayout.
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(handler);
    }
}
