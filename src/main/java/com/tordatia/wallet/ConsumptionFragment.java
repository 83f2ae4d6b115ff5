/*
 * Shows transaction records of funds type "1" in a paged list with pull-to-refresh and automatic
 * load-more. init, the load-more handler and onRefreshBegin all call loadData, which requests page
 * p. Each reply is added to allLists, cleared first when p is 1, and p advances while more pages
 * remain. The footer is then told whether more can load. p is the only state shared between
 * refresh and load-more, so it decides whether a reply replaces the list or extends it.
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
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.wallet.adapter.ConsumptionAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * @desc:消费记录
 */

public class ConsumptionFragment extends BaseFragment implements PtrHandler {
    private ConsumptionAdapter adapter;
    private ListView listView;
    /**
     * Next page to request, starting at 1; it advances only after a page arrives and more pages
     * remain.
     */
    private int p = 1;
    /**
     * Funds type sent with every request, fixed at "1".
     */
    private String fundsType = "1";
    protected LoadMoreListViewContainer loadMoreLay;
    /**
     * Holds every page loaded since the last reset; the adapter is given this same list.
     */
    private List<FundsManagementModel.FundsManagement> allLists = new ArrayList<>();


    @Override
    protected void setLayout(LayoutInflater inflater, ViewGroup container) {
        mView=inflater.inflate(R.layout.fragment_consumption,container,false);
    }


    @Override
    protected void findViewById() {
        loadMoreLay = (LoadMoreListViewContainer) mView.findViewById(R.id.loadMoreLay);
        listView=(ListView)mView.findViewById(R.id.consumption_lv);
    }

    @Override
    protected void setListener() {
        setPtrFrameHandler(this);
        // With auto load-more, reaching the list end calls loadData with the current p.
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
        adapter=new ConsumptionAdapter(getActivity());
        listView.setAdapter(adapter);
        loadData();
    }


    /**
     * 加载数据
     */

    private void loadData(){
        // firstTip shows its own toast when offline, so the request is made only when it returns
        // false.
        if (!NotNetworkTipsUtils.firstTip()) {
            //请求获取数据
            Subscriber<Pager> subscriber = new Subscriber<Pager>() {
                @Override
                public void onCompleted() {
                    // Stops the refresh spinner; onError does the same, since in RxJava
                    // onCompleted does not follow an error.
                    ptrFrameLayout.refreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    ptrFrameLayout.refreshComplete();
                    //请求数据失败时，控制加载更多控件的效果
                    if (e.getMessage() != null && e.getMessage().equals("暂无数据")) {
                        // A "暂无数据" error message is treated as an empty result: rows are cleared
                        // and the footer shows that text with load-more ended.
                        allLists.clear();
                        adapter.notifyDataSetChanged();
                        //没有数据时 展示无数据不在更新
                        loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                    } else { //其他错误：可再次加载这一页
                        // Other errors leave p unchanged and keep load-more on, so the next
                        // attempt requests the same page again.
                        loadMoreLay.loadMoreFinish(false, true);
                    }
                }

                @Override
                public void onNext(Pager pager) {
                    if (pager != null) {
                        Pager<FundsManagementModel> pageBean = pager;
                        // The raw Pager is round-tripped through fastjson to read it as a typed
                        // FundsManagementModel.
                        FundsManagementModel bean = JSON.parseObject(JSON.toJSONString(pageBean), FundsManagementModel.class);
                        // The first page of a refresh replaces old rows; later pages append.
                        if (p == 1) { //重新加载
                            allLists.clear();
                        }
                        allLists.addAll(bean.getItems());
                        adapter.setData(allLists);
                        adapter.notifyDataSetChanged();
                        //请求数据成功时如果没有更新的数据，则控制加载更多控件没有更多数据的效果
                        long allPageCount = pageBean.getPagesCount(); //总页数
                        // Example: with 3 pages, the replies for p=1 and p=2 raise p to 2 and then
                        // 3, and the reply for p=3 falls to the else branch.
                        if (allPageCount > p) { //当前页小于总页数
                            p++;
                            loadMoreLay.loadMoreFinish(false, true); //数据请求完成，成功，还有没有加载的数据
                        } else if (allPageCount <= p) { //当前页等于最后一页
                            // This also covers a page count of 0, so an empty result ends
                            // load-more.
                            loadMoreLay.loadMoreFinish(false, false); //数据请求完成，没有更多加载的数据
                        }
                    }
                }
            };
            // Sends the current p; p changes only later, in onNext.
            MyApi.getTransactionDetails(subscriber,fundsType, p);
        } else { //无网络：结束刷新和加载更多
            // Offline, both indicators stop and load-more stays on, so a later scroll retries the
            // same page.
            ptrFrameLayout.refreshComplete();
            loadMoreLay.loadMoreFinish(false, true);
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting p before loading makes the reply replace allLists instead of appending to it.
        p = 1;
        loadData();
    }
}
