/*
 * Shows the same earnings screen as MyIncomeActivity, but through one request, MyApi.getMyInCome,
 * which returns both the total and one page of items as a typed MyInComeModel. No account or token
 * is handled here. The page number lives in p: pull-to-refresh resets it to 1, and the load-more
 * footer requests the current p. p moves forward only after a page arrives and more pages remain.
 * Every successful page also rewrites the total.
 */
package com.tordatia.income;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.btwo.androidlibrary.refresh.PtrDefaultHandler;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreContainer;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreListViewContainer;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.bean.MyInComeModel;
import com.tordatia.income.adapter.MyIncomeAdapter;
import com.tordatia.networks.ApiException;
import com.tordatia.networks.MyApi;
import com.tordatia.sharedpower.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyIncomeActivityOld extends BaseActivity implements PtrHandler {
    private ListView listView;
    private MyIncomeAdapter adapter;
    private TextView titleTv;
    private RelativeLayout topBarRl;
    private TextView totalAdEarningTv;
    protected LoadMoreListViewContainer loadMoreLay;
    /**
     * The next page to request, starting at 1, with the same rules as pageIndex in
     * MyIncomeActivity.
     */
    private int p = 1;
    private List<MyInComeModel.DataBeanX.DataBean.MyInCome> allLists = new ArrayList<>();

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_my_income);
        setStatusBarYellowColor();
    }

    @Override
    protected void findViewById() {
        topBarRl = (RelativeLayout) findViewById(R.id.top_bar_rl);
        topBarRl.setBackgroundResource(R.drawable.my_income_top_bg);
        titleTv = (TextView) findViewById(R.id.app_top_title);
        totalAdEarningTv = (TextView) findViewById(R.id.total_ad_earning_tv);
        titleTv.setText("我的收益");
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        listView = (ListView) findViewById(R.id.my_income_lv);
    }

    @Override
    protected void setListener() {
        setPtrFrameHandler(this);
        loadMoreLay.setAutoLoadMore(true);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        adapter = new MyIncomeAdapter(this);
        listView.setAdapter(adapter);
        // Only the list is requested here, because the total arrives inside each page response.
        loadData();
    }

    private void loadData() {
        Subscriber<MyInComeModel> subscriber = new Subscriber<MyInComeModel>() {
            @Override
            public void onCompleted() {
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                ptrFrameLayout.refreshComplete();
                // Only the exact message "暂无数据" counts as an empty result; other errors stop the
                // refresh indicator and let the footer ask for the same page again.
                if (e.getMessage() != null && e.getMessage().equals("暂无数据")) {
                    allLists.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                } else {
                    loadMoreLay.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onNext(MyInComeModel myInComeModel) {
                // A null response, or an rcode other than 0 and ApiException.NOT_DATA, is dropped
                // without touching the list, the total or the footer.
                if (myInComeModel != null && myInComeModel.getRcode() == 0) {
                    MyInComeModel.DataBeanX bean = myInComeModel.getData();
                    // Concatenating with "" turns the total into a string before it is shown.
                    totalAdEarningTv.setText("" + bean.getUserTotalAdEarning());
                    if (p == 1) {
                        allLists.clear();
                    }
                    // The items sit one level deeper here, under data.data, which is the same
                    // DataBean shape that MyIncomeActivity parses directly.
                    allLists.addAll(bean.getData().getItems());
                    adapter.setData(allLists);
                    adapter.notifyDataSetChanged();
                    int allPageCount = bean.getData().getPagesCount();
                    if (allPageCount > p) {
                        p++;
                        loadMoreLay.loadMoreFinish(false, true);
                    } else if (allPageCount <= p) {
                        loadMoreLay.loadMoreFinish(false, false);
                    }
                }else if (myInComeModel != null && myInComeModel.getRcode() == ApiException.NOT_DATA) {
                    // The NOT_DATA rcode empties the list and shows the "暂无数据" footer, just like
                    // the error of that name.
                    allLists.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                }
            }
        };
        MyApi.getMyInCome(subscriber, p);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting before loadData makes onNext clear allLists when page 1 arrives.
        p = 1;
        loadData();
    }

}
