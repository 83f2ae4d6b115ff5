// Stand-in for the Baidu Map SDK's DrivingRouteResult (the stand-in plans no such route).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
