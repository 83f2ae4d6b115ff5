// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status and the markers (child views of the MapView).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
        // The real map animates over a short time; here start, change and finish all fire within
        // this call, and start receives the old status.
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
        marker.position = options.position;
        markers.add(marker);
        // 图标按自身大小显示；加入后地图重新布局，placeMarkers 摆放它
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    /**
     * 替身的投影：按经纬度把每个标记的中心摆进容下全部标记的方框，方框铺满地图视图，四周留出最大图标的宽高；
     * 只有一个标记（或都在一条经线、纬线上）时那一向居中
     */
    void placeMarkers(int width, int height) {
        double west = 180, east = -180, south = 90, north = -90;
        int marginX = 0, marginY = 0;
        for (Marker marker : markers) {
            west = Math.min(west, marker.position.longitude);
            east = Math.max(east, marker.position.longitude);
            south = Math.min(south, marker.position.latitude);
            north = Math.max(north, marker.position.latitude);
            marginX = Math.max(marginX, marker.view.getMeasuredWidth());
            marginY = Math.max(marginY, marker.view.getMeasuredHeight());
        }
        for (Marker marker : markers) {
            // Screen positions ignore the map status, so changing the centre or zoom never moves a
            // marker, unlike the real projection.
            double x = east > west ? (marker.position.longitude - west) / (east - west) : 0.5;
            double y = north > south ? (north - marker.position.latitude) / (north - south) : 0.5;
            View view = marker.view;
            int left = marginX + (int) (x * (width - 2 * marginX)) - view.getMeasuredWidth() / 2;
            int top = marginY + (int) (y * (height - 2 * marginY)) - view.getMeasuredHeight() / 2;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    void onMapClick() {
        // Reports the map centre, not the tapped point that the real map passes.
        if (mapClickListener != null) mapClickListener.onMapClick(status.target);
    }
}
