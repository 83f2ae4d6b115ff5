/*
 * Binds a list of package billing entries to grid cells, showing each entry's price, an optional
 * payment name and its hour count, and giving one cell a highlighted background. The caller picks
 * the highlighted cell with setSeclection and must then refresh the grid so getView redraws the
 * backgrounds. A null list is reported as an empty grid.
 */
package com.tordatia.packages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.bean.ChargeInfoModel;
import com.tordatia.sharedpower.R;

import java.util.List;

public class ChargingPackageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChargeInfoModel.ChargeInfoBean.PackageBillingsBean> lists;
    /**
     * Position of the highlighted cell. As an int field it starts at 0, so the first entry is
     * highlighted until setSeclection is called. A value outside 0..count-1 leaves every cell
     * unhighlighted.
     */
    private int seclection;

    public ChargingPackageGridViewAdapter(Context context, List<ChargeInfoModel.ChargeInfoBean.PackageBillingsBean> lists) {
        mContext = context;
        this.lists = lists;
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
        return lists == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its ViewHolder in the tag, so the findViewById lookups run once
        // per inflated cell rather than on every bind.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.charging_package_gridview_adpter, null);

            holder = new ViewHolder();
            holder.selectorChargeLl = (LinearLayout) convertView.findViewById(R.id.package_charge_ll);
            holder.packageBillingTv = (TextView) convertView.findViewById(R.id.package_billing_tv);
            holder.packageThirdPaymentTv = (TextView) convertView.findViewById(R.id.package_third_payment_tv);
            holder.packageHourTv = (TextView) convertView.findViewById(R.id.package_hour_tv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background because a recycled cell may still carry the highlight
        // from the position it showed before.
        if (seclection == position) {
            holder.selectorChargeLl.setBackgroundResource(R.drawable.rectangle_fff_ea5519);
        } else {
            holder.selectorChargeLl.setBackgroundResource(R.drawable.rectangle_fff_eee);
        }
        ChargeInfoModel.ChargeInfoBean.PackageBillingsBean bean = lists.get(position);
        holder.packageBillingTv.setText(bean.getPackageBilling() + "元");
        // A null, empty or all-blank payment name hides the label. The other branch must make it
        // visible again, since a recycled cell may have it hidden.
        if (bean.getPaymentName() == null || "".equals(bean.getPaymentName().trim())) {
            holder.packageThirdPaymentTv.setVisibility(View.GONE);
        } else {
            holder.packageThirdPaymentTv.setVisibility(View.VISIBLE);
            holder.packageThirdPaymentTv.setText(bean.getPaymentName());
        }
        // The hour count is wrapped in fixed text, so an hour value of 4 is shown as "充电4小时", just
        // as a billing of 5 is shown as "5元".
        holder.packageHourTv.setText("充电" + bean.getPackageHour() + "小时");
        return convertView;
    }

    public void setSeclection(int seclection) {
        this.seclection = seclection;
    }


    class ViewHolder {

        TextView packageBillingTv;
        TextView packageThirdPaymentTv;
        TextView packageHourTv;
        LinearLayout selectorChargeLl;

    }
}
