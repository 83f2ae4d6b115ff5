// Stand-in for the Baidu Map SDK's PoiSearch: a city search answers asynchronously with no result.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    // 回答时才读取监听（调用方在检索之后才设置监听）
    public void searchInCity(PoiCitySearchOption option) {
        // The SDK searches Baidu's POI service; this stub ignores the option and always answers
        // RESULT_NOT_FOUND.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
    }
}
