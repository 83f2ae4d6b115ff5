/*
 * Shows location search results as list rows and turns a tap into a chosen place. getView binds
 * each PropertyBean into a reused row. An entry whose trimmed trading-area name is the destination
 * text shows as a header layout, while the others show name, address and an icon picked by status
 * type. Tapping a result first records it in the greenDAO SearchHistory table, replacing any
 * record with the same latitude and longitude. It then finishes the hosting PropertySearchActivity
 * and posts the same bean on the default EventBus.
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
import com.tordatia.greendao.dao.SearchHistoryDao;
import com.tordatia.search.PropertySearchActivity;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 我的位置搜索结果Adapter
 */
public class PropertySearchAdapter extends BaseAdapter {

    /**
     * Must be a PropertySearchActivity, since the click handler casts it in order to finish it.
     */
    private Context mContext;

    /**
     * Held by reference from the caller; this adapter only reads it.
     */
    private List<PropertyBean> list;

    public PropertySearchAdapter(Context context, List<PropertyBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // First use inflates the row and caches its views in a holder; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.property_search_item, null);
            viewHolder.propertyNameTv = (TextView) convertView.findViewById(R.id.property_name_tv);
            viewHolder.propertyAddressTv = (TextView) convertView.findViewById(R.id.property_address_tv);
            viewHolder.propertyRl = (RelativeLayout) convertView.findViewById(R.id.property_rl);
            viewHolder.destinationLl = (LinearLayout) convertView.findViewById(R.id.destination_ll);
            viewHolder.searchFlagIv = (ImageView) convertView.findViewById(R.id.search_flag_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PropertyBean address = list.get(position);
        if (null != address) {

            // The destination entry is a sentinel in the results list: its row hides the result
            // layout and shows only the destination header.
            if ("目的地".equals(address.getTradingAreaName().trim())) {
                viewHolder.propertyRl.setVisibility(View.GONE);
                viewHolder.destinationLl.setVisibility(View.VISIBLE);
            } else {
                // Visibilities are reset on every bind because a recycled row may have been a
                // header before.
                viewHolder.propertyRl.setVisibility(View.VISIBLE);
                viewHolder.destinationLl.setVisibility(View.GONE);
                viewHolder.propertyNameTv.setText(address.getTradingAreaName());
                viewHolder.propertyAddressTv.setText(address.getAddress());

                // Status type 1 gets the location icon; any other value, 0 included, gets the
                // search icon.
                if (address.getStatuType() == 1) {
                    viewHolder.searchFlagIv.setImageResource(R.drawable.search_location_icon);
                } else {
                    viewHolder.searchFlagIv.setImageResource(R.drawable.search_search_icon);
                }

            }

            // Set on every bind so it captures this row's bean; on a header row the layout is
            // gone, so it cannot be tapped.
            viewHolder.propertyRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The history write runs synchronously before the activity finishes and the
                    // bean is posted.
                    insertSearchHistory(address);
                    ((PropertySearchActivity) mContext).finish();
                    EventBus.getDefault().post(address);
                }
            });

        }

        return convertView;
    }

    /**
     * Removes duplicates by exact coordinates: every stored record whose latitude and longitude
     * both equal the bean's is deleted before one new record is inserted. Choosing the same place
     * twice therefore leaves a single entry for it. Any exception is printed and swallowed, so a
     * failed write never blocks the selection.
     */
    private void insertSearchHistory(PropertyBean bean) {
        try {
            QueryBuilder<SearchHistory> qb = MyApplication.getInstance().getDaoSession().getSearchHistoryDao().queryBuilder();
            // greenDAO joins the two conditions given to where with AND, so both coordinates have
            // to match.
            qb.where(SearchHistoryDao.Properties.Latitude.eq(bean.getLatitude()), SearchHistoryDao.Properties.Longitude.eq(bean.getLongitude()));
            List<SearchHistory> list = qb.build().list();
            if (null != list && list.size() > 0) {
                for (SearchHistory history : list) {
                    MyApplication.getInstance().getDaoSession().getSearchHistoryDao().delete(history);
                }
            }
            // The copied fields are the same ones HistorySearchAdapter copies back into a
            // PropertyBean when a history row is tapped.
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setAddress(bean.getAddress());
            searchHistory.setCity(bean.getCity());
            searchHistory.setLongitude(bean.getLongitude());
            searchHistory.setLatitude(bean.getLatitude());
            searchHistory.setProvince(bean.getProvince());
            searchHistory.setTradingAreaName(bean.getTradingAreaName());
            searchHistory.setRegion(bean.getRegion());
            searchHistory.setTradingAreaId(bean.getTradingAreaId());
            MyApplication.getInstance().getDaoSession().getSearchHistoryDao().insert(searchHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches row view references so findViewById runs only at inflation.
     */
    class ViewHolder {
        TextView propertyNameTv, propertyAddressTv;
        ImageView searchFlagIv;
        LinearLayout destinationLl;
        RelativeLayout propertyRl;
    }
}
