/*
 * Calls four ad-server endpoints: a single ad, a page of ads, a user's earnings list and a user's
 * total amount. Each method puts only its non-null arguments into a query map, builds an ApService
 * on the ad host through getRetrofitUrl, and passes the Observable with the caller's subscriber to
 * toSubscribe. Unlike the other API classes here, no service is kept in a static field; a new one
 * is made on every call.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseObjPo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

//广告
public class AdApi extends BaseNetworkManager {

    //单个广告
    public static void getAdData(Subscriber<BaseObjPo> mSubscriber, String token, String entry, String adSlotType) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Null arguments are left out of the query rather than sent empty; for example, token "t",
        // entry null and adSlotType "x" produce only token=t and adSlotType=x, in no fixed order
        // since HashMap keeps none.
        if (token != null) params.put("token", token);
        if (entry != null) params.put("entry", entry);
        if (adSlotType != null) params.put("adSlotType", adSlotType);
        String base_url = "http://ads.example/";
        ApService serviceAd = getRetrofitUrl(base_url).create(ApService.class);//广告
        Observable<BaseObjPo> btObservable = serviceAd.getAdData(params);
        toSubscribe(btObservable, mSubscriber);
    }

    //多个广告
    public static void getMulAd(Subscriber<BaseObjPo> mSubscriber, String token, String entry, String adSlotType, Integer pageSize, Integer pageIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (token != null) params.put("token", token);
        if (entry != null) params.put("entry", entry);
        if (adSlotType != null) params.put("adSlotType", adSlotType);
        // pageSize and pageIndex are Integer so callers can pass null to omit them; pageSize 10
        // with pageIndex null sends only pageSize=10.
        if (pageSize != null) params.put("pageSize", pageSize);
        if (pageIndex != null) params.put("pageIndex", pageIndex);
        String base_url = "http://ads.example/";
        ApService serviceAd = getRetrofitUrl(base_url).create(ApService.class);
        Observable<BaseObjPo> btObservable = serviceAd.getMulAdData(params);
        toSubscribe(btObservable, mSubscriber);
    }


    //收益列表
    public static void getUserEarnings(Subscriber<BaseObjPo> mSubscriber, String token, String entry, Integer pageIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (token != null) params.put("token", token);
        if (entry != null) params.put("entry", entry);
        if (pageIndex != null) params.put("pageIndex", pageIndex);
        String base_url = "http://ads.example/";
        ApService serviceAd = getRetrofitUrl(base_url).create(ApService.class);
        Observable<BaseObjPo> btObservable = serviceAd.getUserEarnings(params);
        toSubscribe(btObservable, mSubscriber);
    }

    //用户总金额
    public static void getUserAmount(Subscriber<BaseObjPo> mSubscriber, String token, String entry) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (token != null) params.put("token", token);
        if (entry != null) params.put("entry", entry);
        String base_url = "http://ads.example/";
        ApService serviceAd = getRetrofitUrl(base_url).create(ApService.class);
        Observable<BaseObjPo> btObservable = serviceAd.getUserAmount(params);
        toSubscribe(btObservable, mSubscriber);
    }

    /**
     * Paths have no leading slash, so Retrofit appends them to base_url, which must end with '/'
     * as it does here.
     */
    private interface ApService {
        //单个广告
        @GET("chlaccess/v1/campaign/userSubscription")
        Observable<BaseObjPo> getAdData(@QueryMap Map<String, Object> params);

        //多个广告
        @GET("chlaccess/v1/campaign/userSubscriptions")
        Observable<BaseObjPo> getMulAdData(@QueryMap Map<String, Object> params);

        //收益列表
        @GET("chlaccess/v1/earning/userEarnings")
        Observable<BaseObjPo> getUserEarnings(@QueryMap Map<String, Object> params);

        //用户总金额
        @GET("chlaccess/v1/earning/userAmount")
        Observable<BaseObjPo> getUserAmount(@QueryMap Map<String, Object> params);
    }

}
