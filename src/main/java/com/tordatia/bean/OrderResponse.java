/*
 * Plain holder for the order currently in progress: its id, number and device code, all Strings
 * that stay null until set.
 */
package com.tordatia.bean;

/**
 * 当前进行中的订单
 */
public class OrderResponse {

    private String orderId;
    private String orderNo;
    private String deviceCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
