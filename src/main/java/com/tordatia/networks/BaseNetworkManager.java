/*
 * Provides the shared Retrofit setup for every API call. All Retrofit instances use one
 * OkHttpClient, whose interceptor adds the logged-in account's token header to each request. When
 * the sharedpower.server system property is set, the interceptor also sends the request to that
 * server. toSubscribe runs a request on the io scheduler and delivers results on the Android main
 * thread. Request bodies are built as JSON text by processingParametersNew.
 */
package com.tordatia.networks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.tordatia.bean.AccountModel;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.utils.AccountUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求基类：一个 OkHttpClient，后台的 Retrofit
 */
public class BaseNetworkManager {
    /**
     * Default base URL for the Retrofit instance returned by getRetrofit.
     */
    private static final String BASE_URL = "http://api.example/";

    /**
     * 每个请求带上已登录账号的 token；设置了系统属性 sharedpower.server 时，请求改发到该地址（保留路径和参数）
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                // Runs for every request sent through the shared client, including requests from
                // Retrofit instances made by getRetrofitUrl.
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    AccountModel.Account account = AccountUtils.getLoginAccount(MyApplication.getInstance());
                    // The header is added only when an account is logged in and it has a token;
                    // otherwise the request goes out unchanged.
                    if (account != null && account.getAccess_token() != null) {
                        builder.header("token", account.getAccess_token());
                    }
                    // The property is read on every request, so changing it affects the requests
                    // that follow.
                    String server = System.getProperty("sharedpower.server");
                    if (server != null && !server.isEmpty()) {
                        // HttpUrl.get throws IllegalArgumentException when the property is not a
                        // valid http or https URL.
                        HttpUrl origin = HttpUrl.get(server);
                        builder.url(request.url().newBuilder()
                                .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build());
                    }
                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * Declared after client, so static initialisation has already built the client when
     * getRetrofitUrl runs here.
     */
    private static final Retrofit retrofit = getRetrofitUrl(BASE_URL);

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 其他地址的 Retrofit，共用同一个 OkHttpClient
     */
    public static Retrofit getRetrofitUrl(String baseUrl) {
        // String 请求体走 scalars，其余响应由 fastjson 解析
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .build();
    }

    /**
     * io 线程请求，主线程回调
     */
    public static <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // subscribeOn moves the call to the io scheduler, and observeOn makes the subscriber's
        // callbacks run on the main thread, where UI code such as ProgressSubscriber's dialog can
        // be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 参数转为 JSON 字符串，作为请求体
     */
    public static String processingParametersNew(Map<String, ?> params) {
        // Serialises the whole map with fastjson; the resulting String is sent as the body through
        // the scalars converter.
        return JSON.toJSONString(params);
    }
}
