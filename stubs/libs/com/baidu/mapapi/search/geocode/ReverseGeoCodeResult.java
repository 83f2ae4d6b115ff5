// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (always without an address here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
