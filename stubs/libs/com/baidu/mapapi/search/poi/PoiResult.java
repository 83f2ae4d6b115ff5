// Stand-in for the Baidu Map SDK's PoiResult: the stand-in's searches find nothing, so, as the SDK does then, the lists are null.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    public List<PoiInfo> getAllPoi() {
        return null;
    }

    public boolean isHasAddrInfo() {
        return false;
    }

    public List<PoiAddrInfo> getAllAddr() {
        return null;
    }
}
