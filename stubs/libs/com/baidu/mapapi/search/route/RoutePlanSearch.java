// Stand-in for the Baidu Map SDK's RoutePlanSearch: answers asynchronously with one straight-line route.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK queries Baidu's route service; this stub always answers with one straight
     * start-to-end line.
     */
    public void bikingSearch(BikingRoutePlanOption option) {
        final BikingRouteResult result = new BikingRouteResult();
        result.lines.add(new BikingRouteLine(option.from.location, option.to.location));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetBikingRouteResult(result);
            }
        });
    }

    // 销毁后不再回答
    public void destroy() {
        listener = null;
    }
}
