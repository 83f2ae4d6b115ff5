/*
 * Wraps the user-account endpoints behind static methods that all follow one path. Each method
 * collects its non-null arguments into a string map, turns that map into a request body with
 * processingParametersNew, calls the matching method on the shared service and passes the
 * resulting Observable and the caller's subscriber to toSubscribe. Results reach the caller only
 * through that subscriber. The private UserService interface fixes each HTTP verb and relative
 * path. exitLogin and recharge send no body, and getUserData puts its argument in the URL path, so
 * those three skip the map.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.Subscriber;

public class UserApi extends BaseNetworkManager{
    //获取注册验证码
    public static void getRegisterVerificationCode(Subscriber<BaseObjPo> subscriber, String mobile) {
        // A null argument is left out of the map rather than sent empty, so a null mobile yields a
        // request with no mobile field at all.
        Map<String,String> requestParams = new HashMap<>();
        if (mobile != null) {
            requestParams.put("mobile", mobile);
        }
        // The Observable is used untyped here, so the subscriber's type argument is what the
        // caller relies on for the result.
        Observable observable = service.getRegisterVerificationCode(processingParametersNew(requestParams));
        toSubscribe(observable, subscriber);
    }
    //获取验证码或重置密码验证码
    public static void getVerificationCode(Subscriber<BaseObjPo> subscriber, String mobile) {
        Map<String,String> requestParams = new HashMap<>();
        if (mobile != null) {
            requestParams.put("mobile", mobile);
        }
        Observable observable = service.getVerificationCode(processingParametersNew(requestParams));
        toSubscribe(observable, subscriber);
    }
    //验证码校验
    public static void verificationCode(Subscriber<BaseObjPo> subscriber, String mobile, String code) {
        Map<String,String> requestParams = new HashMap<>();
        if (mobile != null) {
            requestParams.put("mobile", mobile);
        }
        if (code != null) {
            requestParams.put("code", code);
        }
        Observable observable = service.verificationCode(processingParametersNew(requestParams));
        toSubscribe(observable, subscriber);
    }
    //注册
    public static void register(Subscriber<BaseObjPo> subscriber,String mobile,String code,
                                String password, String passwordAgain) {
        // Both password fields are sent as given, each only when non-null; nothing here checks
        // that they match.
        Map<String,String> requestParams = new HashMap<>();
        if (mobile != null) {
            requestParams.put("mobile", mobile);
        }
        if (code != null) {
            requestParams.put("code", code);
        }
        if (password != null) {
            requestParams.put("password", password);
        }
        if (passwordAgain != null) {
            requestParams.put("passwordAgain", passwordAgain);
        }
        Observable observable = service.register(processingParametersNew(requestParams));
        toSubscribe(observable, subscriber);

    }
    //登录
    public static void login(Subscriber<AccountModel> subscriber,String mobile,String password) {
        Map<String,String> requestParams = new HashMap<>();
        if (mobile != null) {
            requestParams.put("mobile", mobile);
        }
        if (password != null) {
            requestParams.put("password", password);
        }
        // login's endpoint is declared to return AccountModel, so this subscriber receives the
        // parsed account instead of a BaseObjPo.
        Observable observable = service.login(processingParametersNew(requestParams));
        toSubscribe(observable, subscriber);

    }
    //退出登录
    public static void exitLogin(Subscriber<BaseObjPo> subscriber) {
        Observable observable = service.exitLogin();
        toSubscribe(observable, subscriber);
    }

    //获取用户信息
    public static void getUserData(Subscriber<AccountModel> subscriber,String userId) {
        // userId is substituted into the {userId} path segment instead of a body, and it is not
        // null-checked here.
        Observable observable = service.getUserData(userId);
        toSubscribe(observable, subscriber);
    }
    //个人中心查询充值金额列表
    public static void recharge(ProgressSubscriber<BaseObjPo> subscriber) {
        Observable observable = service.recharge();
        toSubscribe(observable, subscriber);
    }
    /**
     * Each method pairs a verb and a relative path with a return type; getRetrofit supplies the
     * base URL and conversion. Bodies are plain strings produced by processingParametersNew.
     */
    private interface UserService {
        //获取注册验证码
        @POST("n/regcode")
        Observable<BaseObjPo> getRegisterVerificationCode(@Body String requestBody);
        //获取验证码或重置密码验证码
        @POST("n/code")
        Observable<BaseObjPo> getVerificationCode(@Body String requestBody);
        //验证码校验
        @POST("n/users/codevalidation")
        Observable<BaseObjPo> verificationCode(@Body String requestBody);
        //注册
        @POST("n/users")
        Observable<BaseObjPo> register(@Body String requestBody);
        //登录
        @POST("n/login")
        Observable<AccountModel> login(@Body String requestBody);
        //退出登录
        @POST("n/logout")
        Observable<BaseObjPo> exitLogin();
        //获取用户信息
        @GET("n/users/{userId}")
        Observable<AccountModel> getUserData(@Path("userId") String userId);
        //个人中心查询充值金额列表
        @GET("n/user/topupamount")
        Observable<BaseObjPo> recharge();

    }
    /**
     * The service is built once during class initialization, before any static method above runs,
     * so every call shares this one instance.
     */
    protected static final UserService service = getRetrofit().create(UserService.class);


}
