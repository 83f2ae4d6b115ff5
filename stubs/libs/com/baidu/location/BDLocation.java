// Stand-in for the Baidu Location SDK's BDLocation: one fix, or a failure code when there is none.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;       // GPS 定位成功
    public static final int TypeNetWorkLocation = 161;  // 网络定位成功
    public static final int TypeServerError = 167;      // 定位失败（没有可用的位置）

    int locType;
    double latitude;
    double longitude;
    float radius;
    float direction;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    // 替身不做地址解析
    public String getCity() {
        return null;
    }
}
