/*
 * Adapts a list of use records to ListView rows. setData swaps the list and refreshes the view.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, and fills five text
 * fields from the record at that position. A null list produces an empty list view.
 */
package com.tordatia.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.bean.UseRecordModel;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.TimeUtils;

import java.util.List;

/**
 * 使用记录列表
 */
public class UseRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<UseRecordModel.UseRecordBean> lists;

    public UseRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list reference is kept as given, not copied; changes made to it later show up after the
     * next notifyDataSetChanged.
     */
    public void setData(List<UseRecordModel.UseRecordBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so the list view never calls getView before data arrives.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Caches the five TextViews so that a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView nameTv, statusTv, timeTv, durationTv, moneyTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_use_record, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.use_record_name_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.use_record_status_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.use_record_time_tv);
            holder.durationTv = (TextView) convertView.findViewById(R.id.use_record_duration_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.use_record_money_tv);
            convertView.setTag(holder);
        } else {
            // Recycled views always carry the holder set when they were first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only when getCount is above 0, so lists is not null here.
        UseRecordModel.UseRecordBean bean = lists.get(position);
        holder.nameTv.setText(bean.getChargingPointName());
        holder.statusTv.setText(bean.getStatusTitle());
        holder.timeTv.setText(TimeUtils.getTimeFromStampWithHour(bean.getCreateTime()));
        holder.durationTv.setText("充电时长：" + bean.getElectricityTime() + "分钟");
        // Two decimal places in the default locale: an amount of 12.5 is shown as ￥12.50.
        holder.moneyTv.setText("￥" + String.format("%.2f", bean.getAmount()));
        return convertView;
    }
}
