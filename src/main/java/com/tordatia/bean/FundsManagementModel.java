/*
 * Holds one page of fund records and the page count, with each record nested as a FundsManagement.
 */
package com.tordatia.bean;

import java.util.List;

/**
 * 交易明细分页
 */
public class FundsManagementModel {

    private List<FundsManagement> items;
    private int pagesCount;

    public List<FundsManagement> getItems() {
        return items;
    }

    public void setItems(List<FundsManagement> items) {
        this.items = items;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    /**
     * 一条资金记录（充值或消费，按请求的 fundsType）
     */
    public static class FundsManagement {

        /**
         * Primitive fields default to 0 when absent, so a missing amount reads as 0.0 and not as
         * null.
         */
        private double amount;
        private String memo;
        /**
         * As a long it reads 0 when the field is omitted.
         */
        private long createTime;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
