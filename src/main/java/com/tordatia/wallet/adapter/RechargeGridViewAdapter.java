/*
 * Fills a grid of recharge amount cells from a list of RechargeBean, drawing one chosen position
 * with the highlight background and text colour and every other position in the plain style. Each
 * cell shows the amount with a 元 suffix and, only when the bean's memo has text, a second line
 * with that memo. The amount view is laid out again to fill or share the cell to match. The
 * selection is a plain index set from outside, and a null list is treated as having no items.
 */
package com.tordatia.wallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.bean.RechargeBean;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.DensityUtil;

import java.util.List;

public class RechargeGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<RechargeBean> lists;//数据源
    /**
     * Index of the highlighted cell; it starts at 0, so the first item is highlighted until
     * setSeclection is called.
     */
    private int seclection;

    class ViewHolder {
        LinearLayout selectorRechargeLl;
        TextView rechargeMoneyTv;
        TextView rechargeGiveTv;
    }

    public RechargeGridViewAdapter(Context context, List<RechargeBean> lists) {
        mContext = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which reads lists without a null check, is
        // never asked for a position.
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
        // Cells are recycled: a new cell is inflated and its holder stored as the tag only when
        // none is passed in; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recharge_gridview_adpter, null);
            holder = new ViewHolder();
            holder.selectorRechargeLl = (LinearLayout) convertView.findViewById(R.id.recharge_item_ll);
            holder.rechargeMoneyTv = (TextView) convertView.findViewById(R.id.recharge_money_tv);
            holder.rechargeGiveTv = (TextView) convertView.findViewById(R.id.recharge_give_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text colour, because a recycled cell may still
        // carry the style of a previously highlighted position.
        if (seclection == position) {
            holder.selectorRechargeLl.setBackgroundResource(R
                    .drawable.rectangle_fff_ea5519);
            holder.rechargeMoneyTv.setTextColor(Color.parseColor("#ea5519"));
        } else {
            holder.selectorRechargeLl.setBackgroundResource(R
                    .drawable.rectangle_fff_eee);
            holder.rechargeMoneyTv.setTextColor(Color.parseColor("#464646"));
        }
        RechargeBean rechargeBean = lists.get(position);
        holder.rechargeMoneyTv.setText(rechargeBean.getRechargeAmount() + "元");
        // A memo of "  " trims to empty, so the give text is hidden and the amount fills the whole
        // cell with no padding. A memo with text is shown, and the amount then wraps its content
        // with 20dp top and 10dp bottom padding. Both branches reset padding and params, because
        // recycled cells keep them.
        if (rechargeBean.getMemo() == null || "".equals(rechargeBean.getMemo().trim())) {
            holder.rechargeGiveTv.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.rechargeMoneyTv.setPadding(0, 0, 0, 0);
            holder.rechargeMoneyTv.setLayoutParams(params);
        } else {
            holder.rechargeGiveTv.setVisibility(View.VISIBLE);
            holder.rechargeGiveTv.setText(rechargeBean.getMemo());
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rechargeMoneyTv.setPadding(0, DensityUtil.dip2px(mContext, 20), 0, DensityUtil.dip2px(mContext, 10));
            holder.rechargeMoneyTv.setLayoutParams(params);
        }
        return convertView;
    }

    /**
     * 设置选中项
     *
     * @param seclection 选中的位置
     */
    public void setSeclection(int seclection) {
        // Does not redraw the grid; the new highlight shows only after the owner calls
        // notifyDataSetChanged or the cells are rebound.
        this.seclection = seclection;
    }
}
