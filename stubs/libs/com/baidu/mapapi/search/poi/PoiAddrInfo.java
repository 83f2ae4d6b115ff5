// Stand-in for the Baidu Map SDK's PoiAddrInfo: an address result of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {
    public String name;
    public LatLng location;
}
