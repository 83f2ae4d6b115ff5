/*
 * Response envelope whose data is a raw Pager, so items arrive untyped and callers must cast them.
 */
package com.tordatia.base.po;

/**
 * 分页列表的返回数据，data 为 {"items":[...],"pagesCount":N}
 */
public class BaseListPo extends BasePo {
    private Pager data;

    public Pager getData() {
        return data;
    }

    public void setData(Pager data) {
        this.data = data;
    }
}
