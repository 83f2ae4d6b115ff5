/*
 * Exposes a public Retrofit proxy for downloads returning Call objects, which callers execute or
 * enqueue themselves.
 */
package com.tordatia.networks;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownLoadApi extends BaseNetworkManager {
    public static final DownLoadService service = getRetrofit().create(DownLoadService.class);
    public interface DownLoadService {
        @GET
        @Streaming
        Call <ResponseBody>
        downloadFileWithDynamicUrlASync (@Url String fileUrl);

        @GET("/resource/example.zip")
        Call<ResponseBody> downloadFileWithFixedUrl ();
    }

}
