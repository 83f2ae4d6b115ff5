// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status and the markers (child views of the MapView).
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    // 初始在北京，级别 12（SDK 的默认）
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private float maxZoom = 21f, minZoom = 4f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    // 定位图层：替身只保存，不绘制
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * 立即移到目标状态（级别限制在最大最小之间），并通知状态监听
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        LatLng target = update.status != null ? update.status.target : update.target;
        float zoom = update.status != null ? update.status.zoom : old.zoom;
        status = new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(this);
        ImageView view = new ImageView(mapView.getContext());
        view.setImageBitmap(options.icon.bitmap);
        view.setTag(marker);
        view.setZ(options.zIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        marker.view = view;
        markers.add(marker);
        mapView.addView(view);
        return marker;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.removeView(marker.view);
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
    }

    void onMapClick() {
        if (mapClickListener != null) mapClickListener.onMapClick(status.target);
    }
}
