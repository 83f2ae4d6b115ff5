/*
 * Supplies a fixed list of fragments as ViewPager pages, and gives each tab the title at the same
 * index as its text. getTabView builds a custom tab view from the same titles, for callers that
 * set it on a tab themselves.
 */
package com.tordatia.wallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordatia.sharedpower.R;

import java.util.List;

/**
 * TabLayout + ViewPager 通用适配器：标题和Fragment一一对应
 */
public class TabLayoutCommonAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;
    private Context context;

    public TabLayoutCommonAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments, Context context) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks here only for pages it has not created yet, so the fragment
        // instances passed in are used as given.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or asking for the title at a higher
        // index throws.
        return titles[position];
    }

    //自定义标签视图
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tab_title_tv);
        titleTv.setText(titles[position]);
        return view;
    }
}
