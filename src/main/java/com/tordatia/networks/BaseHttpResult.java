/*
 * Plain holder for a response with two codes and a string payload; the codes are Integer, so any
 * field the response lacks stays null.
 */
package com.tordatia.networks;

/**
 * 统一处理后台返回的数据
 */
public class BaseHttpResult {
    private Integer fromcode;
    private Integer tocode;
    private String data;

    public Integer getFromcode() {
        return fromcode;
    }

    public void setFromcode(Integer fromcode) {
        this.fromcode = fromcode;
    }

    public Integer getTocode() {
        return tocode;
    }

    public void setTocode(Integer tocode) {
        this.tocode = tocode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
