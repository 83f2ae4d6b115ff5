/*
 * Shows the user's usage records as a paged list with pull-to-refresh and automatic load-more.
 * Both gestures call loadData, which asks MyApi.getUseRecord for page p and converts each response
 * into UseRecordModel rows. Page 1 replaces allLists and later pages are appended. p moves forward
 * only after a page that reports more pages, and a refresh resets it to 1. ptrFrameLayout,
 * inherited from BaseActivity, is ended on every path.
 */
package com.tordatia.record;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.btwo.androidlibrary.refresh.PtrDefaultHandler;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreContainer;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreListViewContainer;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.Pager;
import com.tordatia.bean.UseRecordModel;
import com.tordatia.networks.MyApi;
import com.tordatia.record.adapter.UseRecordAdapter;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.NotNetworkTipsUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * desc :   使用记录
 */

public class UseRecordActivity extends BaseActivity implements PtrHandler {
    protected LoadMoreListViewContainer loadMoreLay;
    private TextView titleTv;
    private ListView listView;
    private UseRecordAdapter adapter;
    /**
     * Number of the next page to request, counted from 1; it is shared by refresh and load-more.
     */
    private int p = 1;
    /**
     * The adapter is given this same list, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private List<UseRecordModel.UseRecordBean> allLists = new ArrayList<>();

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_use_record);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("使用记录");

        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);

        listView = (ListView) findViewById(R.id.use_record_lv);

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
        adapter = new UseRecordAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData(){
        // When firstTip() returns true, no request is sent; the refresh and load-more end at once.
        if(!NotNetworkTipsUtils.firstTip()){
            Subscriber<Pager> subscriber = new Subscriber<Pager>() {
                @Override
                public void onCompleted() {
                    ptrFrameLayout.refreshComplete();
                }
                @Override
                public void onError(Throwable e) {
                    ptrFrameLayout.refreshComplete();
                    // Only the "暂无数据" error empties the list and shows that footer. Other errors
                    // keep the rows already loaded, and the footer offers the same page again.
                    if (e.getMessage() != null && e.getMessage().equals("暂无数据")) {
                        allLists.clear();
                        adapter.notifyDataSetChanged();
                        loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                    } else {
                        loadMoreLay.loadMoreFinish(false, true);
                    }
                }

                @Override
                public void onNext(Pager pager) {
                    if (pager != null) {
                        Pager<UseRecordModel> pageBean = pager;
                        // The untyped Pager is written to JSON and parsed back as UseRecordModel
                        // to get typed items and the page count.
                        UseRecordModel bean = JSON.parseObject(JSON.toJSONString(pageBean), UseRecordModel.class);
                        // p equal to 1 means a first load or a refresh, so old rows are dropped
                        // before the new page is added.
                        if (p == 1) {
                            allLists.clear();
                        }
                        allLists.addAll(bean.getItems());
                        adapter.setData(allLists);
                        adapter.notifyDataSetChanged();

                        // With pagesCount 3: after page 1, p becomes 2 and loadMoreFinish(false,
                        // true) leaves more to load; after page 3, p stays 3 and
                        // loadMoreFinish(false, false) ends paging. A count of 0 also ends paging.
                        int allPageCount = bean.getPagesCount();
                        if (allPageCount > p) {
                            p++;
                            loadMoreLay.loadMoreFinish(false, true);
                        } else if (allPageCount <= p) {
                            loadMoreLay.loadMoreFinish(false, false);
                        }
                    }
                }
            };

            MyApi.getUseRecord(subscriber, p);
        } else {
            ptrFrameLayout.refreshComplete();
            loadMoreLay.loadMoreFinish(false, true);
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
        // The library check decides whether listView can be pulled down, so a pull only starts a
        // refresh when the list can take it.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting p to 1 makes the next response replace the list instead of appending to it.
        p = 1;
        loadData();
    }
}
