// Stand-in for the Baidu Location SDK's LocationClient: takes its fix from Android's LocationManager (last known GPS, then network).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /**
     * 异步回答一次定位（主线程）；未 start 时不回答
     */
    public void requestLocation() {
        if (!started) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = locate();
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Reads only the platform's last known GPS fix, then network fix, and never asks for a new
     * one. The real client works out its own fix instead.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BDLocation result = new BDLocation();
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        result.locType = BDLocation.TypeGpsLocation;
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            result.locType = BDLocation.TypeNetWorkLocation;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeServerError;
            return result;
        }
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.direction = fix.getBearing();
        return result;
    }
}
