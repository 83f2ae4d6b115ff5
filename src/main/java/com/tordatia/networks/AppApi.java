/*
 * Checks app versions through n/app/versions using a Retrofit service made once at class load. The
 * channel query parameter is sent only when it is non-null, so versions(s, null) sends no
 * parameters.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseObjPo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

//版本检测接口
public class AppApi extends BaseNetworkManager {
    protected static final MyService service = getRetrofit().create(MyService.class);

    public static void versions(Subscriber<BaseObjPo> mSubscriber, String channel) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (channel != null) {
            params.put("channel", channel);
        }
        Observable<BaseObjPo> btObservable = service.versions(params);
        toSubscribe(btObservable, mSubscriber);
    }


    private interface MyService {
        @GET("n/app/versions")
        Observable<BaseObjPo> versions(@QueryMap Map<String, Object> params);
    }
}
