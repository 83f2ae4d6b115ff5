// Stand-in for the Baidu Map SDK's BikingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    final List<BikingRouteLine> lines = new ArrayList<>();

    public List<BikingRouteLine> getRouteLines() {
        return lines;
    }
}
