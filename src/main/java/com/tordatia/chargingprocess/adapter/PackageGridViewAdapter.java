/*
 * Feeds a grid of PackageBean entries, with one cell per package. Each cell shows the billing
 * amount with "元", the charging hours, and an optional payment label shared by all cells. The cell
 * at index seclection gets the highlighted background and all others get the plain one. seclection
 * starts at 0, so the first cell is highlighted until setSeclection stores another index. Cells
 * already drawn keep their background until getView runs for them again.
 */
package com.tordatia.chargingprocess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.bean.PackageBean;
import com.tordatia.sharedpower.R;

import java.util.List;

/**
 *
 * 页面功能：PackageGridViewAdapter
 *
 */
public class PackageGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PackageBean> lists;
    private int seclection;
    private String paymentName;

    public PackageGridViewAdapter(Context context, List<PackageBean> lists, String paymentName) {
        this.mContext = context;
        this.lists = lists;
        this.paymentName = paymentName;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so getView is never asked for a position and its
        // unguarded lists.get is not reached.
        return lists == null ? 0 :lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists == null ? null : lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return lists == null ? 0 :i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Recycled views carry their ViewHolder in the tag, so inflation and view lookups happen
        // only for new cells.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.package_gridview_adpter,null);
            vh = new ViewHolder();
            vh.selectorChargeLl = (LinearLayout) view.findViewById(R.id.package_charge_ll);
            vh.packageBillingTv = (TextView) view.findViewById(R.id.package_billing_tv);
            vh.packageThirdPaymentTv = (TextView) view.findViewById(R.id.package_third_payment_tv);
            vh.packageHourTv = (TextView) view.findViewById(R.id.package_hour_tv);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        // Both branches set a background explicitly, because a recycled cell may still show the
        // highlight from its previous position.
        if (seclection == i){
            vh.selectorChargeLl.setBackgroundResource(R.drawable.rectangle_fff_ea5519);
        }else {
            vh.selectorChargeLl.setBackgroundResource(R.drawable.rectangle_fff_eee);
        }

        PackageBean packageBean = lists.get(i);
        vh.packageBillingTv.setText(packageBean.getPackageBilling() + "元");

        // A null, empty or whitespace-only name hides the label. The VISIBLE branch is needed
        // because a recycled cell may have been hidden earlier.
        if(paymentName == null || "".equals(paymentName.trim())){
            vh.packageThirdPaymentTv.setVisibility(View.GONE);
        }else{
            vh.packageThirdPaymentTv.setVisibility(View.VISIBLE);
            vh.packageThirdPaymentTv.setText(paymentName);
        }

        // For example, a package hour of 4 shows "充电4小时".
        vh.packageHourTv.setText("充电" + packageBean.getPackageHour() + "小时");

        return view;
    }

    public void setSeclection(int seclection) {
        this.seclection = seclection;
    }

    class ViewHolder{
        LinearLayout selectorChargeLl;
        TextView packageBillingTv;
        TextView packageThirdPaymentTv;
        TextView packageHourTv;
    }
}
