/*
 * Binds saved search-history records to list rows and handles the three actions a row offers.
 * getView reuses each row's views through a ViewHolder kept as the view tag. It shows either a
 * normal history row or, for an entry whose trimmed trading-area name is the clear-history text, a
 * single clear-all row. Tapping a history row copies the record into a PropertyBean, finishes the
 * hosting PropertySearchActivity and posts the bean on the default EventBus. Deleting one row or
 * clearing all removes records from the greenDAO SearchHistory table and from the shared list,
 * refreshes the adapter and may call the HistoryClearAll callback.
 */
package com.tordatia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.bean.PropertyBean;
import com.tordatia.greendao.bean.SearchHistory;
import com.tordatia.search.PropertySearchActivity;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索历史记录Adapter
 */
public class HistorySearchAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and, in the row click handler, cast to PropertySearchActivity so it can
     * be finished; any other Context type would fail that cast.
     */
    private Context mContext;

    /**
     * The caller's list itself, not a copy; the delete and clear handlers change it directly, so
     * the caller sees the removals too.
     */
    private List<SearchHistory> list;


    /**
     * Optional listener told when no history is left; while it is null, deletions still happen but
     * nobody is told.
     */
    public HistoryClearAll historyClearAll;

    public void setHistoryClearAll(HistoryClearAll historyClearAll) {
        this.historyClearAll = historyClearAll;
    }

    public HistorySearchAdapter(Context context, List<SearchHistory> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to bind from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so after a deletion shifts rows an id follows the
        // place in the list, not the record.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views looked up once; a recycled row takes the holder
        // stored in its tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_search_item, null);
            viewHolder.historyNameTv = (TextView) convertView.findViewById(R.id.history_name_tv);
            viewHolder.historyAddressTv = (TextView) convertView.findViewById(R.id.history_address_tv);
            viewHolder.historyRl = (RelativeLayout) convertView.findViewById(R.id.history_rl);
            viewHolder.destinationLl = (LinearLayout) convertView.findViewById(R.id.destination_ll);
            viewHolder.clearHistoryTv = (TextView) convertView.findViewById(R.id.clear_history_tv);
            viewHolder.deleteHistoryIv = (ImageView) convertView.findViewById(R.id.delete_history_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SearchHistory bean = list.get(position);
        if (null != bean) {

            // The clear-all entry is a sentinel record inside the same list, found by comparing
            // its trimmed trading-area name with the clear-history text.
            if ("清除历史记录".equals(bean.getTradingAreaName().trim())) {
                viewHolder.historyRl.setVisibility(View.GONE);
                viewHolder.clearHistoryTv.setVisibility(View.VISIBLE);
            } else {
                // Both visibilities are set in each branch because a recycled row may last have
                // shown the other kind of entry.
                viewHolder.historyRl.setVisibility(View.VISIBLE);
                viewHolder.clearHistoryTv.setVisibility(View.GONE);
                viewHolder.historyNameTv.setText(bean.getTradingAreaName());
                viewHolder.historyAddressTv.setText(bean.getAddress());

            }

            // Listeners are attached on every bind so each one captures this row's record and
            // position rather than those of the row the view was recycled from.
            viewHolder.historyRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies address, city, coordinates, province, trading-area name and id, and
                    // region, the same fields PropertySearchAdapter stores when it saves a record.
                    PropertyBean propertyBean = new PropertyBean();
                    propertyBean.setAddress(bean.getAddress());
                    propertyBean.setCity(bean.getCity());
                    propertyBean.setLongitude(bean.getLongitude());
                    propertyBean.setLatitude(bean.getLatitude());
                    propertyBean.setProvince(bean.getProvince());
                    propertyBean.setTradingAreaName(bean.getTradingAreaName());
                    propertyBean.setRegion(bean.getRegion());
                    propertyBean.setTradingAreaId(bean.getTradingAreaId());
                    ((PropertySearchActivity) mContext).finish();
                    EventBus.getDefault().post(propertyBean);
                }
            });

            viewHolder.deleteHistoryIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record leaves the database first, then the in-memory list at this row's
                    // position, and only then is the view redrawn.
                    MyApplication.getInstance().getDaoSession().getSearchHistoryDao().delete(bean);
                    list.remove(position);
                    notifyDataSetChanged();
                    // The callback fires only once the last record is gone; with one record left,
                    // deleting it makes the size 0 and calls clearAllHistory.
                    if (list.size() < 1 && historyClearAll != null) {
                        historyClearAll.clearAllHistory();
                    }
                }
            });

            viewHolder.clearHistoryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清除数据库所有历史记录
                    MyApplication.getInstance().getDaoSession().getSearchHistoryDao().deleteAll();
                    // Storage and list are both emptied so they stay in step; here the callback
                    // fires whenever it is set, unlike the single delete.
                    list.clear();
                    notifyDataSetChanged();
                    if (historyClearAll != null) {
                        historyClearAll.clearAllHistory();
                    }
                }
            });

        }

        return convertView;
    }


    /**
     * Holds the row's view references so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView historyNameTv, historyAddressTv, clearHistoryTv;
        ImageView deleteHistoryIv;
        LinearLayout destinationLl;
        RelativeLayout historyRl;
    }


    /**
     * Implemented by the host and called after the last record is deleted or after clear-all.
     */
    public interface HistoryClearAll {
        public void clearAllHistory();
    }
}
