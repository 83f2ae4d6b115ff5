/*
 * Marks a route's start and end on a map with small green text labels, and keeps those markers so
 * they can be removed again. A subclass hands in the route through setRouteLine. Both addToMap and
 * zoomToSpan read that route, so it must be set before either is called.
 */
package com.tordatia.utils.baidumap;

import android.graphics.Color;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;
import com.tordatia.sharedpower.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：在地图上标出路线的起点和终点
 */
class RouteOverlay {

    private BaiduMap baiduMap;
    private RouteLine routeLine;
    /**
     * Holds the markers added by addToMap; removeFromMap removes each one from the map and empties
     * the list.
     */
    private List<Marker> markers = new ArrayList<>();

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        // Clearing first means a repeated addToMap replaces the two markers instead of stacking
        // more on top.
        removeFromMap();
        markers.add(addMarker(routeLine.getStarting(), "起"));
        markers.add(addMarker(routeLine.getTerminal(), "终"));
    }

    private Marker addMarker(LatLng position, String text) {
        // The label is built on the application context and rendered into a bitmap that becomes
        // the marker's icon.
        TextView label = new TextView(MyApplication.getInstance());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor("#28c97d"));
        label.setPadding(8, 4, 8, 4);
        return baiduMap.addOverlay(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromView(label)));
    }

    public void zoomToSpan() {
        // Only moves the map's centre to the start point; the zoom level is left as it is.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(routeLine.getStarting()));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
