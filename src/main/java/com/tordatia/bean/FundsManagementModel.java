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
     * 资金记录；fundsType 0 充值 1 消费
     */
    public static class FundsManagement {

        private String fundsId;
        private String fundsType;
        private double amount;
        private String memo;
        private long createTime;

        public String getFundsId() {
            return fundsId;
        }

        public void setFundsId(String fundsId) {
            this.fundsId = fundsId;
        }

        public String getFundsType() {
            return fundsType;
        }

        public void setFundsType(String fundsType) {
            this.fundsType = fundsType;
        }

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
