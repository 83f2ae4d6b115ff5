/*
 * Wraps the charging-station HTTP endpoints as static calls that build a request and pass the
 * Observable and the caller's Subscriber to toSubscribe. Non-null arguments are copied into a
 * HashMap. GET calls send that map as query parameters, while POST and DELETE calls first turn it
 * into a String body through processingParametersNew. Some calls add a step before subscribing: a
 * map through HttpResultObject or HttpResultList, or a retry.
 */
package com.tordatia.networks;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.po.BaseListPo;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.base.po.BasePo;
import com.tordatia.base.po.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class ChargeApi extends BaseNetworkManager  {
    /**
     * Created once during class initialization, so getRetrofit() must already return a usable
     * instance the first time any method here runs; every static method shares this proxy.
     */
    protected static final  ChargeService service = getRetrofit().create(ChargeService.class);
    /**
     * Kept private so the endpoints are reached only through the static wrappers below; each
     * method returns an Observable whose request runs when it is subscribed.
     */
    private interface ChargeService{
         /**
         * 检查充电 单车预设好参数列表
         */
        @GET("n/charge/checkings")
        Observable<BaseObjPo<JSONObject>>  checkings();

        /**
         * 取消开锁
         */
        @HTTP(method = "DELETE" ,path = "n/charge/devicelocks",hasBody = true)
        Observable<BaseObjPo<JSONObject>> delelocks( @Body String params);

        /**
         * 申请开锁
         */
        @POST("n/charge/devicelocks")
        Observable<BaseObjPo<JSONObject>> devicelocks( @Body String params);

        /**
         *闪光
         */
        @POST("n/charge/flashing")
        Observable<BaseObjPo> flashing( @Body String params);

        /**
         * 查询充电状态
         */
        @GET("n/charge/chargeinfo")
        Observable<BaseObjPo> getChargeInfo (@QueryMap Map<String,Object> params);

        /**
         * 订单
         */
        @GET("n/user/getorderdetail")
        Observable<BaseObjPo> getOrderDetail (@QueryMap Map<String,Object> params);

        /**
         * 查询附近充电桩
         */
        @GET("n/charge/chargepoints")
        Observable<BaseObjPo<List>>  chargepoints( @QueryMap  Map<String,Object> params);

        /**
         * 商圈获取
         */
        @GET("n/charge/tradingAreaSite")
        Observable<BaseListPo> getPropertySearch ( @QueryMap Map<String,Object> params);

        /**
         * 充电下单
         */
        @POST("n/charge/orders")
        Observable<BaseObjPo>  chargeOrders(@Body String params);

        /**
         * 停止充电
         */
        @POST("n/charge/chargestoping")
        Observable<BaseObjPo> chargestoping( @Body String params);

        /**
         * 上报故障信息
         */
        @POST("n/device/feedback")
        Observable<BasePo> coverageFeedBack( @Body String params);

        /**
         * 包时计费接口
         */
        @GET("n/charge/packageBilling")
        Observable<BaseObjPo> getPackageBilling( @QueryMap Map<String,Object> params);

        /**
         * 按电量计费接口
         */
        @GET("n/charge/chargeInfo")
        Observable<BaseObjPo> queryBillingInfo ( @QueryMap Map<String,Object> params);
    }


    /**
     * 取得当前车辆是否已经加锁充电
     */
    public static void checkings (Subscriber<BaseObjPo<JSONObject>> subscriber) {
        // No request parameters; the response reaches the subscriber without any mapping.
        Observable observable = service.checkings ();
        toSubscribe (observable, subscriber);
    }

    /**
     * 查询附近充电桩
     */
    public static void getChargePoints (Subscriber<List> subscriber, Double latitude , Double longitude,String currentType) {
        // Only non-null arguments become query parameters, because Retrofit throws on a null value
        // inside a @QueryMap; for example latitude 30.5 with the other two null sends just
        // latitude=30.5.
        Map<String,Object> requestParams = new HashMap<>();
        if (latitude != null) {
            requestParams.put ("latitude", latitude);
        }
        if (longitude != null) {
            requestParams.put ("longitude", longitude);
        }
        if (currentType != null) {
            requestParams.put ("currentType", currentType);
        }
        // The response passes through HttpResultObject before reaching a subscriber declared for a
        // List rather than the BaseObjPo wrapper; the raw Observable type means the compiler does
        // not check that these match.
        Observable observable = service.chargepoints (requestParams).map (new HttpResultObject<> ());
        toSubscribe (observable, subscriber);
    }

    /**
     * 申请开锁
     */
    public static void deviceLocks (ProgressSubscriber<BaseObjPo<JSONObject>> subscriber, String deviceCode, String chargingPointId) {
        // The raw map is handed to processingParametersNew, whose String result becomes the POST
        // body; a null deviceCode or chargingPointId leaves that key out instead of sending null.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        if (chargingPointId != null) {
            requestParams.put ("chargingPointId", chargingPointId);
        }
        Observable observable = service.devicelocks (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 停止充电
     */
    public static void chargestoping (ProgressSubscriber<BasePo> subscriber, String deviceCode, String orderNo) {
        // Same pattern as the unlock request; a null orderNo leaves only deviceCode in the body.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        if (orderNo != null) {
            requestParams.put ("orderNo", orderNo);
        }
        Observable observable = service.chargestoping (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 取消开锁
     */
    public static void deleLocks (ProgressSubscriber<BaseObjPo<JSONObject>> subscriber, String deviceCode) {
        // The body travels with a DELETE because the endpoint is declared through @HTTP with
        // hasBody set; Retrofit's plain @DELETE cannot carry a @Body.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        Observable observable = service.delelocks (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 取消开锁
     */
    public static void deleLocks (Subscriber<BaseObjPo> subscriber, String deviceCode) {
        // Sends the same DELETE request as the overload above; only the subscriber's declared type
        // differs, and that decides which overload a call binds to.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        Observable observable = service.delelocks (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 闪光
     */
    public static void flashing (ProgressSubscriber<BaseObjPo> subscriber, String deviceCode, Integer on) {
        // The flag is sent as an Integer; when on is null the body carries only the device code.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        if (on != null) {
            requestParams.put ("on", on);
        }
        Observable observable = service.flashing (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 订单
     */
    public static void chargeOrders (ProgressSubscriber<BaseObjPo> subscriber, String deviceCode, String type,String chargeType,String packageBilling,String packageHour) {
        // Each of the five fields is optional: a null argument is left out, so the body holds only
        // the keys that were supplied.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
//            "{deviceCode}	string	单车编号
            requestParams.put ("deviceCode", deviceCode);
        }
        if (type != null) {
//            "{type}	string	支付方式   card：月卡   wallet：钱包   cash：现金"
            requestParams.put ("type", type);
        }
        if (chargeType != null) {
//            "{chargeType}	string	充电方式 po:包时充电"
            requestParams.put ("chargeType", chargeType);
        }
        if (packageBilling != null) {
//            "{packageBilling}	string	方案编号"
            requestParams.put ("packageBilling", packageBilling);
        }
        if (packageHour != null) {
//            "{packageHour}	int	时间"
            requestParams.put ("packageHour", packageHour);
        }
        Observable observable = service.chargeOrders (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 查询充电状态
     */
    public static void getChargeInfo (Subscriber<BaseObjPo> subscriber, String orderNo, String deviceCode) {
        // Unlike chargestoping, orderNo comes first here; null values are skipped to keep the
        // query map free of nulls.
        Map<String,Object> requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        if (orderNo != null) {
            requestParams.put ("orderNo", orderNo);
        }
        // retry(2) resubscribes after an error up to two more times and each resubscription sends
        // the GET again, so one call makes at most three requests and onError fires only if the
        // third also fails.
        Observable observable = service.getChargeInfo (requestParams).retry (2);
        toSubscribe (observable, subscriber);
    }

    /**
     * 获取我的订单数据
     */
    public static void getOrderDetail (Subscriber<BaseObjPo> subscriber, String orderId) {
        Map<String,Object> requestParams = new HashMap<>();
        if (orderId != null) {
            requestParams.put ("orderId", orderId);
        }
        Observable observable = service.getOrderDetail (requestParams);
        toSubscribe (observable, subscriber);
    }

    /**
     * 商圈获取
     */
    public static void getPropertySearch (Subscriber<Pager> subscriber, String q, Integer pageIndex) {
        // Both keys are optional; q null with pageIndex 2 sends only pageIndex=2.
        Map<String,Object> requestParams = new HashMap<>();
        if (q != null) {
            requestParams.put ("q", q);
        }
        if (pageIndex != null) {
            requestParams.put ("pageIndex", pageIndex);
        }
        // HttpResultList maps the BaseListPo response before it reaches a subscriber declared for
        // Pager.
        Observable observable = service.getPropertySearch (requestParams).map (new HttpResultList<> ());
        toSubscribe (observable, subscriber);
    }

    /**
     * 上报故障信息
     */
    public static void coverageFeedBack (ProgressSubscriber<BasePo> subscriber, String deviceCode, String faultType, String memo) {
        // All three report fields are optional body keys; a report without memo simply omits that
        // key.
        Map requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        if (faultType != null) {
            requestParams.put ("faultType", faultType);
        }
        if (memo != null) {
            requestParams.put ("memo", memo);
        }
        Observable observable = service.coverageFeedBack (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 包时计费获取
     */
    public static void getPackageBilling (Subscriber<BaseObjPo>subscriber, String deviceCode) {
        Map <String,Object>requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        Observable observable = service.getPackageBilling (requestParams);
        toSubscribe (observable, subscriber);
    }

    /**
     * 按电量计费获取
     */
    public static void queryBillingInfo (Subscriber<BaseObjPo>subscriber, String deviceCode) {
        Map <String,Object>requestParams = new HashMap<>();
        if (deviceCode != null) {
            requestParams.put ("deviceCode", deviceCode);
        }
        // This path differs from the one getChargeInfo uses only in the case of "Info", so the two
        // wrappers address separate paths.
        Observable observable = service.queryBillingInfo (requestParams);
        toSubscribe (observable, subscriber);
    }
}
