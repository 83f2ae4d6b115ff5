/*
 * Unwraps the data of a single-object response inside an Rx map step. NOT_DATA gets its own
 * exception code, and any other nonzero rcode throws with the server's rinfo text.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseObjPo;

import rx.functions.Func1;

/**
 * 取出 BaseObjPo 的 data，rcode 非 0 时抛出 ApiException
 */
public class HttpResultObject<T> implements Func1<BaseObjPo<T>, T> {
    @Override
    public T call(BaseObjPo<T> po) {
        // Tested before the general nonzero check so that callers can tell "no data" apart from
        // other errors.
        if (po.getRcode() == ApiException.NOT_DATA) {
            throw new ApiException(ApiException.NOT_DATA);
        }
        if (po.getRcode() != 0) {
            throw new ApiException(po.getRinfo());
        }
        // With rcode 0 the data is returned as is, and it may be null.
        return po.getData();
    }
}
