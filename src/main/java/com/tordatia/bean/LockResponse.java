/*
 * Holds response data as a flat set of private fields with getter and setter pairs and no logic.
 * Text fields cover explanations, names and two fixed package slots. The three billing values are
 * primitive doubles and ttl is a primitive int, so an unset number reads as 0 rather than null.
 * The class implements Serializable.
 */
package com.tordatia.bean;

import java.io.Serializable;

public class LockResponse implements Serializable {

    private String chargingExplain;
    private String currentSupport;
    /**
     * type and chargeType are two distinct text fields, and nothing here links one to the other.
     */
    private String type;
    private String packageOneBilling;
    private String packageOneHour;
    private String packageTwoBilling;
    private String packageTwoHour;
    /**
     * Because these billing values are doubles, an unset one reads as 0.0, the same as a real zero
     * charge; for example, a new LockResponse returns 0.0 from getServiceBilling.
     */
    private double serviceBilling;
    private double electricityBilling;
    private double timeBilling;
    private String chargePointName;
    private String chargeType;
    private String paymentName;
    /**
     * isFlashing is a String despite its name, and getIsFlashing exposes it as the JavaBeans
     * property isFlashing.
     */
    private String isFlashing;
    private String deviceCode;
    /**
     * ttl is a primitive int that defaults to 0. It is only stored; nothing here counts it down or
     * compares it with a clock, so any expiry must be handled by the caller.
     */
    private int ttl;

    public String getChargingExplain() {
        return chargingExplain;
    }

    public void setChargingExplain(String chargingExplain) {
        this.chargingExplain = chargingExplain;
    }

    public String getCurrentSupport() {
        return currentSupport;
    }

    public void setCurrentSupport(String currentSupport) {
        this.currentSupport = currentSupport;
    }

    public String getIsFlashing() {
        return isFlashing;
    }

    public void setIsFlashing(String isFlashing) {
        this.isFlashing = isFlashing;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageOneBilling() {
        return packageOneBilling;
    }

    public void setPackageOneBilling(String packageOneBilling) {
        this.packageOneBilling = packageOneBilling;
    }

    public String getPackageOneHour() {
        return packageOneHour;
    }

    public void setPackageOneHour(String packageOneHour) {
        this.packageOneHour = packageOneHour;
    }

    public String getPackageTwoBilling() {
        return packageTwoBilling;
    }

    public void setPackageTwoBilling(String packageTwoBilling) {
        this.packageTwoBilling = packageTwoBilling;
    }

    public String getPackageTwoHour() {
        return packageTwoHour;
    }

    public void setPackageTwoHour(String packageTwoHour) {
        this.packageTwoHour = packageTwoHour;
    }

    public double getServiceBilling() {
        return serviceBilling;
    }

    public void setServiceBilling(double serviceBilling) {
        this.serviceBilling = serviceBilling;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public double getElectricityBilling() {
        return electricityBilling;
    }

    public void setElectricityBilling(double electricityBilling) {
        this.electricityBilling = electricityBilling;
    }

    public String getChargePointName() {
        return chargePointName;
    }

    public void setChargePointName(String chargePointName) {
        this.chargePointName = chargePointName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public double getTimeBilling() {
        return timeBilling;
    }

    public void setTimeBilling(double timeBilling) {
        this.timeBilling = timeBilling;
    }
}
