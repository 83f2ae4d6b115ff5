/*
 * Wraps one shared location client so that whichever activity last called startLocation receives
 * each fix through its deliverLocation method. The singleton keeps the client, the application
 * context it was built for and a started flag. startLocation either starts the client or, once
 * started, asks for a fresh fix. stopLocation stops it and drops the activity, so fixes that
 * arrive later are ignored.
 */
package com.tordatia.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.tordatia.base.activity.BaseActivity;

/**
 * 百度定位：定位结果交给当前页面的 OnLocationResult
 */
public class LocationServiceManager {
    private static LocationServiceManager instance;

    private LocationClient client;
    private Context appContext;
    private boolean started;
    private BaseActivity activity;

    public static synchronized LocationServiceManager newInstance() {
        if (instance == null) {
            instance = new LocationServiceManager();
        }
        return instance;
    }

    public void startLocation(BaseActivity activity) {
        this.activity = activity;
        // 每个应用实例一个定位客户端（Robolectric 每个测试换一个应用）
        if (client == null || appContext != activity.getApplicationContext()) {
            appContext = activity.getApplicationContext();
            // A newly built client has not been started, so the flag is reset to make the step
            // below call start rather than requestLocation.
            started = false;
            client = new LocationClient(appContext);
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Fixes that arrive after stopLocation has cleared the activity are dropped.
                    if (LocationServiceManager.this.activity == null) {
                        return;
                    }
                    // A null location counts as type 0, which is neither GPS nor network, so it is
                    // delivered as a failure with a null location.
                    int type = location == null ? 0 : location.getLocType();
                    boolean success = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation;
                    LocationServiceManager.this.activity.deliverLocation(success, location);
                }
            });
        }
        // 已启动时再请求一次定位
        if (started) {
            client.requestLocation();
        } else {
            client.start();
            started = true;
        }
    }

    public void stopLocation(Context context) {
        if (client != null) {
            client.stop();
        }
        started = false;
        activity = null;
    }
}
