// Stand-in for the Baidu Map SDK's TransitRouteResult (the stand-in plans no such route).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
