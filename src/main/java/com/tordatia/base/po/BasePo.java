/*
 * Common response envelope read by every response type that extends it.
 */
package com.tordatia.base.po;

/**
 * 返回数据外层：rcode 0 为成功，rinfo 为提示信息
 */
public class BasePo {
    /**
     * A missing rcode stays 0, which reads as success.
     */
    private int rcode;
    private String rinfo;

    public int getRcode() {
        return rcode;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public String getRinfo() {
        return rinfo;
    }

    public void setRinfo(String rinfo) {
        this.rinfo = rinfo;
    }
}
