// Stand-in for the Baidu Map SDK's MapView: a plain view group that shows each marker as a child view, placed by its longitude and latitude.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        // 点在标记以外的地方：地图点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onMapClick();
            }
        });
    }

    // 子视图按 FrameLayout 布局后，标记再按经纬度摆放
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeMarkers(right - left, bottom - top);
    }

    public BaiduMap getMap() {
        return map;
    }

    // 替身没有缩放按钮、比例尺和渲染线程，以下几项无事可做
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
