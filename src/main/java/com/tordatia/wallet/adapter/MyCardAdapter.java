/*
 * Lists card records in a ListView, each row showing a name, a status, a validity period and an
 * amount. setData swaps in the list and refreshes the view. A null list shows as empty, and rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.tordatia.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.bean.MyCardBean;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.TimeUtils;

import java.util.List;

/**
 * 我的月卡列表
 */
public class MyCardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount and getItem then behave as if the list were empty.
     */
    private List<MyCardBean> lists;

    public MyCardAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<MyCardBean> lists) {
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
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    class ViewHolder {
        public TextView nameTv, statusTv, timeTv, moneyTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_card, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.my_card_name_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.my_card_status_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.my_card_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.my_card_money_tv);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only when getCount is above zero, which means setData has supplied a non-null
        // list.
        MyCardBean bean = lists.get(position);
        holder.nameTv.setText(bean.getChargingPointName());
        holder.statusTv.setText(bean.getStatus());
        // 有效期：开始日期 至 结束日期
        holder.timeTv.setText(TimeUtils.getTimeFromStamp(bean.getStartTime()) + " 至 " + TimeUtils.getTimeFromStamp(bean.getEndTime()));
        // %.2f rounds to two decimals in the default locale, e.g. 12.5 shows as ￥12.50.
        holder.moneyTv.setText("￥" + String.format("%.2f", bean.getAmount()));
        return convertView;
    }
}
