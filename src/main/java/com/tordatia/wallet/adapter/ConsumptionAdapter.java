/*
 * Reuses the recharge list's rows for consumption records and changes only the sign, so 12.5 shows
 * as -￥12.50.
 */
package com.tordatia.wallet.adapter;

import android.content.Context;

/**
 * 消费记录列表：行与充值明细相同，金额为支出
 */
public class ConsumptionAdapter extends RechargeDetailAdapter {

    public ConsumptionAdapter(Context context) {
        super(context);
    }

    @Override
    protected String sign() {
        return "-";
    }
}
