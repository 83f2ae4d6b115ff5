/*
 * Lists fund records in a ListView, each row showing a memo, a date with time, and an amount
 * prefixed by sign(). setData swaps in the list and refreshes the view, and a null list shows as
 * empty. Rows are recycled through a ViewHolder kept in each view's tag. ConsumptionAdapter reuses
 * all of this and overrides only the sign.
 */
package com.tordatia.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.bean.FundsManagementModel;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.TimeUtils;

import java.util.List;

/**
 * 充值明细列表
 */
public class RechargeDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount and getItem then behave as if it were empty.
     */
    private List<FundsManagementModel.FundsManagement> lists;

    public RechargeDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<FundsManagementModel.FundsManagement> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView memoTv, timeTv, moneyTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_detail, null);
            holder = new ViewHolder();
            holder.memoTv = (TextView) convertView.findViewById(R.id.recharge_detail_memo_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.recharge_detail_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.recharge_detail_money_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundsManagementModel.FundsManagement bean = lists.get(position);
        holder.memoTv.setText(bean.getMemo());
        // The creation time is a millisecond stamp shown with hours and minutes, unlike the card
        // list's date-only period.
        holder.timeTv.setText(TimeUtils.getTimeFromStampWithHour(bean.getCreateTime()));
        // The sign goes before the currency mark, so 12.5 reads +￥12.50 here and -￥12.50 in
        // ConsumptionAdapter.
        holder.moneyTv.setText(sign() + "￥" + String.format("%.2f", bean.getAmount()));
        return convertView;
    }

    // 充值为“+”，消费记录（ConsumptionAdapter）为“-”
    protected String sign() {
        return "+";
    }
}
