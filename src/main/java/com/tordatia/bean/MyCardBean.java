/*
 * Plain holder for one monthly card record with its point name, amount, period and status.
 */
package com.tordatia.bean;

/**
 * 月卡记录；时间为毫秒时间戳
 */
public class MyCardBean {

    private String chargingPointName;
    private double amount;
    /**
     * Both bounds share one unit, so endTime minus startTime gives the length: 2,592,000,000 ms is
     * 30 days.
     */
    private long startTime;
    private long endTime;
    /**
     * status is kept as a String, so compare it by value with equals.
     */
    private String status;

    public String getChargingPointName() {
        return chargingPointName;
    }

    public void setChargingPointName(String chargingPointName) {
        this.chargingPointName = chargingPointName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
