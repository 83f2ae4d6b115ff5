/*
 * Builds a shared Retrofit proxy for an interface declaring no endpoints.
 */
package com.tordatia.networks;

public class IndexApi extends BaseNetworkManager {
    protected static final IndexService service = getRetrofit().create(IndexService.class);
    private interface IndexService{
    }

}
