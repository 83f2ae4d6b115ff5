/*
 * Unwraps the paged data from a list response inside an Rx map step. An rcode other than 0 or
 * NOT_DATA becomes an ApiException that carries the server's rinfo text. A NOT_DATA code, a null
 * pager, or a null or empty item list becomes ApiException(NOT_DATA). Only a pager with at least
 * one item is returned.
 */
package com.tordatia.networks;

import com.tordatia.base.po.BaseListPo;
import com.tordatia.base.po.Pager;

import rx.functions.Func1;

/**
 * 取出分页数据；无数据（rcode 21 或空列表）抛出 ApiException(NOT_DATA)，即"暂无数据"
 */
public class HttpResultList<T> implements Func1<BaseListPo, Pager<T>> {
    @Override
    public Pager<T> call(BaseListPo po) {
        Pager<T> pager = po.getData();
        // Errors are checked before emptiness, so a failing response shows the server message
        // rather than "no data".
        if (po.getRcode() != 0 && po.getRcode() != ApiException.NOT_DATA) {
            throw new ApiException(po.getRinfo());
        }
        if (po.getRcode() == ApiException.NOT_DATA || pager == null || pager.getItems() == null || pager.getItems().isEmpty()) {
            throw new ApiException(ApiException.NOT_DATA);
        }
        return pager;
    }
}
