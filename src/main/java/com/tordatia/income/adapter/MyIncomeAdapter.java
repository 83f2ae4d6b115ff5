/*
 * Binds a list of earning entries to adapter_my_income rows, showing each entry's ad name, its
 * formatted creation time and its amount with a leading "+". setData stores the caller's list
 * reference as is, so later changes to that list show up after notifyDataSetChanged.
 */
package com.tordatia.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatia.bean.MyInComeModel;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.TimeUtils;

import java.util.List;

public class MyIncomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyInComeModel.DataBeanX.DataBean.MyInCome> lists;

    public MyIncomeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<MyInComeModel.DataBeanX.DataBean.MyInCome> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // Until setData is called, the adapter reports zero rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return lists == null ? 0 : position;
    }


    /**
     * Holds the three TextViews of an inflated row, so findViewById runs only once per row and not
     * on every reuse.
     */
    class ViewHolder {
        public TextView descriptionTv, timeTv, moneyTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_income, null);
            holder = new ViewHolder();
            holder.descriptionTv = (TextView) convertView.findViewById(R.id.my_income_description_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.my_income_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.my_income_money_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row gets its cached holder back from the view tag.
            holder = (ViewHolder) convertView.getTag();
        }
        MyInComeModel.DataBeanX.DataBean.MyInCome bean = lists.get(position);
        // A null entry skips binding, so the row keeps the texts from its previous use.
        if (bean != null) {
            holder.descriptionTv.setText(bean.getAdName());
            holder.timeTv.setText(TimeUtils.getTimeFromStampWithHour(bean.getCreateTime()));
            // Example: an amount of 0.5 is shown as "+0.5".
            holder.moneyTv.setText("+" + bean.getAmount());
        }
        return convertView;
    }
}
