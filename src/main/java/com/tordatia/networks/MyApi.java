/*
 * Wraps the user-account endpoints, covering payment, history lists, profile updates and avatar
 * upload, as static calls that build a request and pass the Observable and the caller's Subscriber
 * to toSubscribe. Query calls copy non-null arguments into a map sent as query parameters, body
 * calls turn that map into a String through processingParametersNew, and paged lists are mapped
 * through HttpResultList for a Pager subscriber. The avatar upload instead wraps a local file in a
 * multipart part whose request body reports progress to a ProgressListener.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseListPo;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.base.po.BasePo;
import com.tordatia.base.po.Pager;
import com.tordatia.bean.MyInComeModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class MyApi extends BaseNetworkManager  {
    /**
     * Built once when the class initializes and shared by every static method, so getRetrofit()
     * must be ready before first use.
     */
    protected static final MyService service = getRetrofit().create(MyService.class);
    private interface MyService{
        /**
         * 微信支付
         */
        @POST("n/weixin/pay")
        Observable<BaseObjPo> wxPay(@Body String params);

        /**
         * 绑定plc
         */
        @POST("n/user/bindplc")
        Observable<BaseObjPo> bindPLC(@Body String params);
        /**
         * 微信查询账单
         */
        @GET("n/weixin/query")
        Observable<BaseObjPo> queryPay (@QueryMap Map<String,Object> params);

        /**
         * 我的历史记录
         * /n/user/fundsmanagements
         */
        @GET("n/user/fundsmanagements")
        Observable<BaseListPo> getTransactionDetails ( @QueryMap Map<String,Object> params);
        /**
         * 我的广告收益
         */
        @GET("n/user/adearnings")
        Observable<MyInComeModel> getMyInCome ( @QueryMap Map<String,Object> params);

        /**
         * 获取我的使用记录
         */
        @GET("n/user/orders")
        Observable<BaseListPo> getUseRecord ( @QueryMap Map<String,Object> params);

        /**
         * 我的充值记录
         */
        @GET("n/user/charterRecord")
        Observable<BaseListPo> getCharterRecord ( @QueryMap Map<String,Object> params);

        /**
         * 绑定充值
         */
        @POST("n/user/charterRecord")
        Observable<BaseObjPo> charterRecord( @Body String params);

            /**
             * 修改用户信息
             */
            @POST("n/user/updatauser")
            Observable<BasePo> updataUserInfo (@Body String params);

        /**
         * 上传用户头像
         */
        @Multipart
        @POST("f/upload/userhead")
        Observable<BaseObjPo> userPicUpload (@Query("userId") String userId,
                                             @Part MultipartBody.Part file);
    }

    /**
     *
     * @param subscriber
     * @param out_trade_no  {out_trade_no}	string	商户订单号
     */
    public static void queryPay (Subscriber<BaseObjPo> subscriber, String out_trade_no) {
        // Null is skipped because Retrofit rejects null values in a @QueryMap; without an order
        // number the query goes out empty.
        Map<String,Object> requestParams = new HashMap<>();
        if (out_trade_no != null) {
            requestParams.put ("out_trade_no", out_trade_no);
        }
        Observable observable = service.queryPay (requestParams );
        toSubscribe (observable, subscriber);
    }

    /**
     *
     * @param subscriber
     * @param device_info  {device_info}	string	设备号
     * @param spbill_create_ip  {spbill_create_ip}	string	终端的ip
     * @param recharge_fee  {recharge_fee}	double	充值金额
     */
    public static void wxPay (Subscriber<BaseObjPo> subscriber, String device_info, String spbill_create_ip,Double recharge_fee) {
        // The raw map becomes the POST body via processingParametersNew; recharge_fee stays a
        // Double in the map, for example 50.0, and any null argument is left out.
        Map  requestParams = new HashMap<>();
        if (device_info != null) {
            requestParams.put ("device_info", device_info);
        }
        if (spbill_create_ip != null) {
            requestParams.put ("spbill_create_ip", spbill_create_ip);
        }
        if (recharge_fee != null) {
            requestParams.put ("recharge_fee", recharge_fee);
        }
        Observable observable = service.wxPay (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 钱包中我的历史记录明细查询接口
     */
    public static void getTransactionDetails (Subscriber<Pager> subscriber, String fundsType, Integer p) {
        // fundsType and the page number p are both optional; page 3 with no type sends only p=3.
        Map <String,Object>requestParams = new HashMap<>();
        if (fundsType != null) {
            requestParams.put ("fundsType", fundsType);
        }
        if (p != null) {
            requestParams.put ("p", p);
        }
        // The BaseListPo response is mapped through HttpResultList before the Pager subscriber
        // receives it.
        Observable observable = service.getTransactionDetails (requestParams).map (new HttpResultList<> ());
        toSubscribe (observable, subscriber);
    }

    /**
     * 获取剩余广告金额
     */
    public static void getMyInCome (Subscriber<MyInComeModel> subscriber, Integer p) {
        Map  <String,Object>requestParams = new HashMap<>();
        if (p != null) {
            requestParams.put ("p", p);
        }
        // No mapping step: the endpoint is declared to return MyInComeModel, which goes to the
        // subscriber as is.
        Observable observable = service.getMyInCome (requestParams);
        toSubscribe (observable, subscriber);
    }

    /**
     * 获取我的使用记录
     */
    public static void getUseRecord (Subscriber<Pager> subscriber, Integer p) {
        Map  <String,Object>requestParams = new HashMap<>();
        if (p != null) {
            requestParams.put ("p", p);
        }
        // Same paging and mapping as the transaction history, keyed only by p.
        Observable observable = service.getUseRecord (requestParams).map (new HttpResultList<> ());
        toSubscribe (observable, subscriber);
    }
    /**
     * "绑定plc"
     */
    public static void bindPLC (ProgressSubscriber<BaseObjPo> subscriber, String plcId) {
        // plcId goes into the POST body; when it is null the body is built from an empty map.
        Map  requestParams = new HashMap<>();
        if (plcId != null) {
            requestParams.put ("plcId", plcId);
        }
        Observable observable = service.bindPLC (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 修改用户信息（昵称、 性别、 生日、 头像）
     */
    public static void updataUserInfo (Subscriber<BasePo> subscriber, String type, String userImg,
                                       String birthday, String userName, String sex) {
        // Every field is optional, so a call can change a single attribute: passing only type and
        // userName leaves every other key out of the body.
        Map  <String,Object>requestParams = new HashMap<>();
        if (type != null) {
            requestParams.put ("type", type);
        }
        if (userImg != null) {
            requestParams.put ("userImg", userImg);
        }
        if (birthday != null) {
            requestParams.put ("birthday", birthday);
        }
        if (userName != null) {
            requestParams.put ("userName", userName);
        }
        if (sex != null) {
            requestParams.put ("sex", sex);
        }
        Observable observable = service.updataUserInfo (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 上传用户头像
     */
    public static void userPicUpload (Subscriber<BaseObjPo> subscriber, String userId, String path, ProgressListener progressListener) {
        // When no file exists at path, no request is built and the subscriber is never subscribed,
        // so it receives no onStart, onError or onCompleted at all.
        File file = new File (path);
        if (file.exists ()) {
            MultipartBody.Part body;
            // 带上传进度回调的请求体
            RequestBody requestFile = new ProgressRequestBody (file, progressListener);
            // The part is named ftpfile and carries the local file name; the wrapped body forwards
            // upload progress to progressListener.
            body = MultipartBody.Part.createFormData ("ftpfile", file.getName (), requestFile);
            // userId goes in the URL query rather than the multipart body; Retrofit leaves out a
            // @Query whose value is null.
            Observable <BaseObjPo> observable = service.userPicUpload (userId, body);
            toSubscribe (observable, subscriber);
        }
    }

    /**
     * 绑定充值
     */
    public static void charterRecord (Subscriber<BaseObjPo> subscriber, String chargingPointId, String amount,String charterType) {
        // All three values are optional strings in the body; amount is passed as text, for example
        // "100", not as a number.
        Map  requestParams = new HashMap<>();
        if (chargingPointId != null) {
            requestParams.put ("chargingPointId", chargingPointId);
        }
        if (amount != null) {
            requestParams.put ("amount", amount);
        }
        if (charterType != null) {
            requestParams.put ("charterType", charterType);
        }
        Observable observable = service.charterRecord (processingParametersNew (requestParams));
        toSubscribe (observable, subscriber);
    }

    /**
     * 获取我的充值记录
     */
    public static void getCharterRecord (Subscriber<Pager> subscriber, Integer p) {
        Map  <String,Object>requestParams = new HashMap<>();
        if (p != null) {
            requestParams.put ("p", p);
        }
        // Recharge records use the same p paging and HttpResultList mapping as the other list
        // calls.
        Observable observable = service.getCharterRecord (requestParams).map (new HttpResultList<> ());
        toSubscribe (observable, subscriber);
    }
}
