// Stand-in for the Baidu Map SDK's MassTransitRouteResult (the stand-in plans no such route).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
