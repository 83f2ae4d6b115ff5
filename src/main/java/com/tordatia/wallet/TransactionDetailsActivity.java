/*
 * Shows a two-tab transaction screen, with recharge details and consumption records, each tab
 * being a fragment in a ViewPager that is linked to a TabLayout. init uses the views looked up in
 * findViewById, so it must run after that step.
 */
package com.tordatia.wallet;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.wallet.adapter.TabLayoutCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细：充值明细和消费记录两个标签页
 */
public class TransactionDetailsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_transaction_details);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        tabLayout = (TabLayout) findViewById(R.id.transaction_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.transaction_vp);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        setTitleText("交易明细");
        // Titles and fragments are paired by index, so both must keep the same order and the same
        // length.
        String[] titles = {"充值明细", "消费记录"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RechargeDetailFragment());
        fragments.add(new ConsumptionFragment());
        viewPager.setAdapter(new TabLayoutCommonAdapter(getSupportFragmentManager(), titles, fragments, this));
        // setupWithViewPager takes the tab texts from the adapter's getPageTitle, so the adapter
        // has to be set first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
