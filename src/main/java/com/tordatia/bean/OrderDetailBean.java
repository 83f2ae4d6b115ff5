/*
 * Plain holder for one order's details: identity, charging point and device, the money split,
 * package or electricity usage, status and times. Most values are Strings even when they hold
 * numbers, while electricityTime and the two times are primitives.
 */
package com.tordatia.bean;

/**
 * 订单详情；chargeType 0 度数 1 套餐 2 月卡，electricityTime 为分钟，时间为毫秒时间戳
 */
public class OrderDetailBean {

    private String orderNo;
    /**
     * A String, so compare codes by value, for example "2".equals(chargeType), and not as numbers.
     */
    private String chargeType;
    private String chargingPointName;
    private String chargingPointFullName;
    private String address;
    private String deviceCode;
    /**
     * amount, userAmount and thirdPaymentAmount are Strings and may be null, so parse them before
     * adding or comparing.
     */
    private String amount;
    private String userAmount;
    private String thirdPaymentName;
    private String thirdPaymentAmount;
    /**
     * packageBilling, packageHour and electricityCount are Strings as well and need parsing before
     * use.
     */
    private String packageBilling;
    private String packageHour;
    private String electricityCount;
    /**
     * Primitive, so it reads 0 when absent. A value of 135 splits into 2 hours 15 minutes through
     * 135 / 60 and 135 % 60.
     */
    private int electricityTime;
    private String statusTitle;
    /**
     * Both times are primitives, so a missing paymentTime reads 0 and not null; check for 0 before
     * formatting.
     */
    private long createTime;
    private long paymentTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargingPointName() {
        return chargingPointName;
    }

    public void setChargingPointName(String chargingPointName) {
        this.chargingPointName = chargingPointName;
    }

    public String getChargingPointFullName() {
        return chargingPointFullName;
    }

    public void setChargingPointFullName(String chargingPointFullName) {
        this.chargingPointFullName = chargingPointFullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(String userAmount) {
        this.userAmount = userAmount;
    }

    public String getThirdPaymentName() {
        return thirdPaymentName;
    }

    public void setThirdPaymentName(String thirdPaymentName) {
        this.thirdPaymentName = thirdPaymentName;
    }

    public String getThirdPaymentAmount() {
        return thirdPaymentAmount;
    }

    public void setThirdPaymentAmount(String thirdPaymentAmount) {
        this.thirdPaymentAmount = thirdPaymentAmount;
    }

    public String getPackageBilling() {
        return packageBilling;
    }

    public void setPackageBilling(String packageBilling) {
        this.packageBilling = packageBilling;
    }

    public String getPackageHour() {
        return packageHour;
    }

    public void setPackageHour(String packageHour) {
        this.packageHour = packageHour;
    }

    public String getElectricityCount() {
        return electricityCount;
    }

    public void setElectricityCount(String electricityCount) {
        this.electricityCount = electricityCount;
    }

    public int getElectricityTime() {
        return electricityTime;
    }

    public void setElectricityTime(int electricityTime) {
        this.electricityTime = electricityTime;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }
}
