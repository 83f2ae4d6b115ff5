/*
 * Holds the result data of a charge as nineteen private String fields, each with a plain getter
 * and setter and no other logic. Every value, including times, amounts and billing figures, is a
 * String, so the object never fails on a malformed number. Any parsing, and any parsing error,
 * happens in the code that reads it. All fields start null, so readers must handle null for any
 * value the producer did not supply.
 */
package com.tordatia.bean;

import java.io.Serializable;

public class ChargeResponseResult implements Serializable {

    /**
     * timeBilling, electricityBilling and serviceBilling are text here, unlike the double fields
     * of the same names in LockResponse, so moving values between the two needs conversion.
     */
    private String timeBilling;
    private String chargeTime;
    private String chargeType;
    private String electricityBilling;
    /**
     * energyAmount and energyCount are separate text fields. Nothing here derives one from the
     * other or checks either against chargeTime.
     */
    private String energyAmount;
    private String energyCount;
    /**
     * orderId is only stored, with no format or non-null check, so an empty or null id passes
     * through unchanged.
     */
    private String orderId;
    private String serviceBilling;
    /**
     * status, statusTitle, statusDescription and statusMemo are each set on their own. Nothing
     * here keeps the descriptive texts in step with the status value.
     */
    private String status;
    private String chargePointName;
    private String tradingAreaName;
    private String chargePointFullName;
    private String paymentName;
    /**
     * remainingTime is kept as the given text and is never recomputed from chargeTime or any
     * clock.
     */
    private String remainingTime;
    /**
     * packageBilling and packageHour hold a single package pair, unlike the two fixed package
     * slots in ChargePoint and LockResponse.
     */
    private String packageBilling;
    private String packageHour;
    private String statusTitle;
    private String statusDescription;
    private String statusMemo;

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getStatusMemo() {
        return statusMemo;
    }

    public void setStatusMemo(String statusMemo) {
        this.statusMemo = statusMemo;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }

    public String getChargePointFullName() {
        return chargePointFullName;
    }

    public void setChargePointFullName(String chargePointFullName) {
        this.chargePointFullName = chargePointFullName;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChargePointName() {
        return chargePointName;
    }

    public void setChargePointName(String chargePointName) {
        this.chargePointName = chargePointName;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getEnergyCount() {
        return energyCount;
    }

    public void setEnergyCount(String energyCount) {
        this.energyCount = energyCount;
    }

    public String getEnergyAmount() {
        return energyAmount;
    }

    public void setEnergyAmount(String energyAmount) {
        this.energyAmount = energyAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getTimeBilling() {
        return timeBilling;
    }

    public void setTimeBilling(String timeBilling) {
        this.timeBilling = timeBilling;
    }

    public String getServiceBilling() {
        return serviceBilling;
    }

    public void setServiceBilling(String serviceBilling) {
        this.serviceBilling = serviceBilling;
    }

    public String getElectricityBilling() {
        return electricityBilling;
    }

    public void setElectricityBilling(String electricityBilling) {
        this.electricityBilling = electricityBilling;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
