/*
 * Response envelope that carries a typed data payload alongside rcode and rinfo.
 */
package com.tordatia.base.po;

/**
 * 带 data 的返回数据
 */
public class BaseObjPo<T> extends BasePo {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
