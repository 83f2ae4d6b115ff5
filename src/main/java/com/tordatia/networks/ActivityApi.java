/*
 * Fetches marketing activity data. The Retrofit service is created once, when the class loads, and
 * each call sends type as a query parameter to n/market/marketingactivity and passes the resulting
 * Observable, with the caller's subscriber, to toSubscribe.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.MarketingBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

//营销活动
public class ActivityApi extends BaseNetworkManager {
    protected static final ActivityApi.ActivityService service = getRetrofit().create(ActivityApi.ActivityService.class);

    private interface ActivityService {
        @GET("n/market/marketingactivity")
        Observable<BaseObjPo<MarketingBean>> getMarketingactivity(@QueryMap Map<String, Object> params);
    }

    //营销活动
    public static void getMarketingactivity(Subscriber<BaseObjPo<MarketingBean>> mSubscriber, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        Observable<BaseObjPo<MarketingBean>> btObservable = service.getMarketingactivity(params);
        toSubscribe(btObservable, mSubscriber);
    }
}
