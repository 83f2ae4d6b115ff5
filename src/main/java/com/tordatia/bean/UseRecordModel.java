/*
 * Holds one page of use records together with the total page count, and defines the record type
 * itself. Each UseRecordBean is a plain field holder that UseRecordAdapter reads to fill one list
 * row. No field is checked or converted here, so any formatting happens where the values are
 * shown.
 */
package com.tordatia.bean;

import java.util.List;

/**
 * 使用记录分页
 */
public class UseRecordModel {

    private List<UseRecordBean> items;
    private int pagesCount;

    public List<UseRecordBean> getItems() {
        return items;
    }

    public void setItems(List<UseRecordBean> items) {
        this.items = items;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    /**
     * 一条使用记录
     */
    public static class UseRecordBean {

        private String chargingPointName;
        /**
         * UseRecordAdapter formats this with two decimals, so 12.5 is shown as ￥12.50.
         */
        private double amount;
        /**
         * UseRecordAdapter shows this number followed by a minutes label, without any conversion.
         */
        private int electricityTime;
        /**
         * Passed unchanged to TimeUtils.getTimeFromStampWithHour when the row is drawn.
         */
        private long createTime;
        private String statusTitle;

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

        public int getElectricityTime() {
            return electricityTime;
        }

        public void setElectricityTime(int electricityTime) {
            this.electricityTime = electricityTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getStatusTitle() {
            return statusTitle;
        }

        public void setStatusTitle(String statusTitle) {
            this.statusTitle = statusTitle;
        }
    }
}
