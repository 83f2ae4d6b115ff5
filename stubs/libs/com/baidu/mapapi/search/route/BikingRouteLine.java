// Stand-in for the Baidu Map SDK's BikingRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class BikingRouteLine extends RouteLine {
    BikingRouteLine(LatLng starting, LatLng terminal) {
        super(starting, terminal);
    }
}
