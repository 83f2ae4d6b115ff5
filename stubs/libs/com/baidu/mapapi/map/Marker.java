// Stand-in for the Baidu Map SDK's Marker: a marker shown as a child view of the MapView, with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    private Bundle extraInfo;
    View view;
    LatLng position;

    Marker(BaiduMap map) {
        this.map = map;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
