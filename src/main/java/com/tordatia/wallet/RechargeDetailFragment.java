/*
 * Shows a paged list of fund transactions for fundsType "0", with pull-to-refresh and automatic
 * load-more. Both gestures call loadData, which requests page p from MyApi.getTransactionDetails.
 * The subscriber appends each page's items to allLists, clearing the list first when p is 1, and
 * advances p only while more pages remain. Pull-to-refresh resets p to 1, so the next response
 * replaces the list, and the refresh indicator is stopped on both completion and error.
 */
package com.tordatia.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.btwo.androidlibrary.refresh.PtrDefaultHandler;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreContainer;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreListViewContainer;
import com.tordatia.base.BaseFragment;
import com.tordatia.base.po.Pager;
import com.tordatia.bean.FundsManagementModel;
import com.tordatia.networks.MyApi;
import com.tordatia.sharedpower.R;
import com.tordatia.wallet.adapter.RechargeDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Description: 充值明细列表Fragment
 */
public class RechargeDetailFragment extends BaseFragment implements PtrHandler {

    private ListView listView;
    private RechargeDetailAdapter adapter;
    protected LoadMoreListViewContainer loadMoreLay;//上拉加载
    /**
     * The page to request next, starting at 1; onNext advances it and onRefreshBegin resets it.
     */
    private int p = 1;//页数
    private String fundsType="0";
    /**
     * The one list given to the adapter; pages accumulate here in the order their responses
     * arrive.
     */
    private List<FundsManagementModel.FundsManagement> allLists=new ArrayList<FundsManagementModel.FundsManagement>();

    @Override
    protected void setLayout(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recharge, container, false);
    }

    @Override
    protected void findViewById() {
        loadMoreLay = (LoadMoreListViewContainer) mView.findViewById(R.id.loadMoreLay);
        listView =  (ListView)mView.findViewById(R.id.recharge_lv);
    }

    @Override
    protected void setListener() {
        setPtrFrameHandler(this);
        loadMoreLay.setAutoLoadMore(true);
        // 使用默认的加载更多的视图
        loadMoreLay.useDefaultFooter();
        // Each load-more trigger requests the page currently held in p.
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        adapter = new RechargeDetailAdapter(getActivity());

        listView.setAdapter(adapter);
        loadData();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A pull-down starts a refresh only when the ListView is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting p makes the next onNext clear allLists before adding the first page.
        p = 1;
        loadData();

    }

    private void loadData() {

        Subscriber<Pager> pagerSubscriber = new Subscriber<Pager>() {
            @Override
            public void onCompleted() {
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                ptrFrameLayout.refreshComplete();
                // Only the "暂无数据" error clears the list and shows the empty footer. Other errors
                // keep the current rows, and the footer offers the same page again.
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
                    Pager<FundsManagementModel> pageBean = pager;
                    // The Pager is written to JSON and read back as FundsManagementModel to get
                    // typed items.
                    FundsManagementModel bean = JSON.parseObject(JSON.toJSONString(pageBean), FundsManagementModel.class);
                    // 下拉刷新是清除全部数据
                    if (p == 1) {
                        allLists.clear();
                    }
                    allLists.addAll(bean.getItems());
                    adapter.setData(allLists);
                    adapter.notifyDataSetChanged();
                    // Example: with 3 pages in total and p at 2, p becomes 3 and the footer still
                    // allows loading; once p is 3, the footer reports no more data.
                    long allPageCount = pageBean.getPagesCount();
                    if (allPageCount > p) {
                        p++;
                        loadMoreLay.loadMoreFinish(false, true);
                    } else if (allPageCount <= p) {
                        loadMoreLay.loadMoreFinish(false, false);
                    }

                }

            }
        };

        // Uses the value of p at the time of the call.
        MyApi.getTransactionDetails(pagerSubscriber, fundsType, p);
    }



}
