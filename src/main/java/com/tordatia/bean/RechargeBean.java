/*
 * Plain holder for one top-up option, keeping the amount as text together with a memo string;
 * values are only set and read back.
 */
package com.tordatia.bean;

/**
 * 充值金额选项
 */
public class RechargeBean {

    private String rechargeAmount;
    private String memo;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
