/*
 * Passes a cycling route line to RouteOverlay, which marks its start and end; setData only stores
 * the line until addToMap is called.
 */
package com.tordatia.utils.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * 骑行路线图层
 */
public class BikingRouteOverlay extends RouteOverlay {

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        setRouteLine(line);
    }
}
