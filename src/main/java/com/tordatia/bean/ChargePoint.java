/*
 * Holds the data for one charge point as a flat set of private fields, each reached through a
 * getter and setter pair with no checks, conversion or derived values. The coordinates and the
 * device count are numeric primitives, while the billing and package values are kept as strings.
 * Their format and numeric meaning are therefore left to the code that fills and reads them. The
 * class implements Serializable and refers to no other type in this package.
 */
package com.tordatia.bean;

import java.io.Serializable;

public class ChargePoint implements Serializable {

    private String chargeType;
    private String chargingPointId;
    private String chargingPointName;
    /**
     * deviceNum is a primitive int, so an instance that was never set reads as 0 devices rather
     * than null.
     */
    private int deviceNum;
    /**
     * latitude and longitude default to 0.0, which is itself a valid coordinate pair, so a missing
     * position cannot be detected from these fields alone.
     */
    private double latitude;
    private double longitude;
    /**
     * The billing values here are Strings, whereas ChargeInfoBean and LockResponse hold the
     * same-named values as doubles. Copying between these types therefore needs explicit
     * conversion.
     */
    private String electricityBilling;
    private String serviceBilling;
    private String timeBilling;
    private String tradingAreaName;

    private String chargingExplain;
    private String currentSupport;
    /**
     * isFlashing is a String, not a boolean. Its getter getIsFlashing exposes it to JavaBeans
     * introspection as the property isFlashing.
     */
    private String isFlashing;
    /**
     * Two fixed package slots are held as separate fields rather than a list like
     * ChargeInfoBean.packageBillings, so at most two package entries fit in this object.
     */
    private String packageOneBilling;
    private String packageOneHour;
    private String packageTwoBilling;
    private String packageTwoHour;

    /**
     * unit and price are independent text fields, and nothing here computes price from the billing
     * fields.
     */
    private String unit;
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCurrentSupport() {
        return currentSupport;
    }

    public void setCurrentSupport(String currentSupport) {
        this.currentSupport = currentSupport;
    }

    public String getChargingExplain() {
        return chargingExplain;
    }

    public void setChargingExplain(String chargingExplain) {
        this.chargingExplain = chargingExplain;
    }

    public String getIsFlashing() {
        return isFlashing;
    }

    public void setIsFlashing(String isFlashing) {
        this.isFlashing = isFlashing;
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


    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargingPointId() {
        return chargingPointId;
    }

    public void setChargingPointId(String chargingPointId) {
        this.chargingPointId = chargingPointId;
    }

    public String getChargingPointName() {
        return chargingPointName;
    }

    public void setChargingPointName(String chargingPointName) {
        this.chargingPointName = chargingPointName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getElectricityBilling() {
        return electricityBilling;
    }

    public void setElectricityBilling(String electricityBilling) {
        this.electricityBilling = electricityBilling;
    }

    public String getServiceBilling() {
        return serviceBilling;
    }

    public void setServiceBilling(String serviceBilling) {
        this.serviceBilling = serviceBilling;
    }

    public String getTimeBilling() {
        return timeBilling;
    }

    public void setTimeBilling(String timeBilling) {
        this.timeBilling = timeBilling;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }
}
