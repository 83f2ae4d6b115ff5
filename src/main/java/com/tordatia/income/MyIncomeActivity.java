/*
 * Shows the logged-in user's earnings screen, with a total amount at the top and a paged list of
 * earning entries below. The screen is filled by two separate requests, each sent with the
 * account's access token and the entry value "pps". init reads the account, attaches the adapter,
 * then starts the total request and the first page request. Pull-to-refresh resets pageIndex to 1
 * and reloads only the list, while the load-more footer asks for whatever page pageIndex currently
 * holds. Each page's items go into allLists, which the adapter shows directly.
 */
package com.tordatia.income;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.btwo.androidlibrary.refresh.PtrDefaultHandler;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreContainer;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreListViewContainer;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.MyInComeModel;
import com.tordatia.income.adapter.MyIncomeAdapter;
import com.tordatia.networks.AdApi;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MyIncomeActivity extends BaseActivity implements PtrHandler {
    private ListView listView;
    private MyIncomeAdapter adapter;
    private TextView titleTv;
    private RelativeLayout topBarRl;
    private TextView totalAdEarningTv;
    protected LoadMoreListViewContainer loadMoreLay;
    /**
     * The next page to request, starting at 1. onNext raises it only when pagesCount is above it,
     * so a failed request leaves it as it was and a retry asks for the same page. Example: with
     * pagesCount 3, receiving page 1 makes it 2.
     */
    private int pageIndex = 1;
    /**
     * Rows gathered across pages. The adapter is handed this same list object, so clearing or
     * appending here changes what the list shows once notifyDataSetChanged runs.
     */
    private List<MyInComeModel.DataBeanX.DataBean.MyInCome> allLists = new ArrayList<>();
    /**
     * Set in init. Both loadMoney and loadData read its access token, so neither may run before
     * init.
     */
    private AccountModel.Account account = null;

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
        // Passes this activity as the PtrHandler, so the pull-down gesture reaches
        // checkCanDoRefresh and onRefreshBegin below.
        setPtrFrameHandler(this);
        loadMoreLay.setAutoLoadMore(true);
        loadMoreLay.useDefaultFooter();
        // Load-more calls loadData without touching pageIndex, so it fetches the page that the
        // last successful onNext moved to.
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        account = AccountUtils.getLoginAccount(this);
        adapter = new MyIncomeAdapter(this);
        listView.setAdapter(adapter);
        // The total and the first page are requested separately, and either one's completion stops
        // the pull indicator.
        loadMoney();
        loadData();
    }

    /**
     * Requests the user's total amount and writes the "totalAmount" field of the response data
     * into totalAdEarningTv. It is called only from init, so pull-to-refresh leaves the total as
     * it was.
     */
    private void loadMoney() {
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {
                ptrFrameLayout.refreshComplete();

            }

            @Override
            public void onError(Throwable e) {
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                // Any rcode other than 0 is ignored here and the shown total stays as it was.
                if (baseObjPo.getRcode() == 0) {
                    try {
                        // The data object is serialized with fastjson and parsed again with
                        // org.json to read one field by name. A missing "totalAmount" throws
                        // JSONException, which is printed, and the old text stays.
                        String contentStr = JSON.toJSONString(baseObjPo.getData());
                        JSONObject jsonObject = new JSONObject(contentStr);
                        totalAdEarningTv.setText(jsonObject.getString("totalAmount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String token = account.getAccess_token();
        String entry = "pps";
        AdApi.getUserAmount(subscriber, token, entry);
    }

    /**
     * Requests page pageIndex of earnings and merges it into allLists. Callers set pageIndex
     * first: onRefreshBegin resets it to 1, and load-more uses its current value.
     */
    private void loadData() {
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                ptrFrameLayout.refreshComplete();
                // Only the exact message "暂无数据" counts as an empty result: the list is cleared and
                // the footer shows that text with no further pages. Other errors stop the refresh
                // indicator and let the footer ask for the same page again.
                if (e.getMessage() != null && e.getMessage().equals("暂无数据")) {
                    allLists.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                } else {
                    loadMoreLay.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo.getRcode() == 0) {
                    // data is one page of earnings: items and pagesCount, as MyIncomeActivityOld reads them.
                    MyInComeModel.DataBeanX.DataBean bean = JSON.parseObject(JSON.toJSONString(baseObjPo.getData()), MyInComeModel.DataBeanX.DataBean.class);
                    // Page 1 replaces the list rather than adding to it, so a refresh does not
                    // duplicate rows already loaded.
                    if (pageIndex == 1) {
                        allLists.clear();
                    }
                    allLists.addAll(bean.getItems());
                    adapter.setData(allLists);
                    adapter.notifyDataSetChanged();
                    // Example: with pagesCount 2 and pageIndex 1, pageIndex becomes 2 and the
                    // footer stays open. When page 2 arrives, 2 > 2 is false, so the footer
                    // reports that no more pages remain.
                    if (bean.getPagesCount() > pageIndex) {
                        pageIndex++;
                        loadMoreLay.loadMoreFinish(false, true);
                    } else {
                        loadMoreLay.loadMoreFinish(false, false);
                    }
                } else if (baseObjPo.getRcode() == 1) {
                    // Rcode 1 is handled like the "暂无数据" error: the list is emptied and the footer
                    // shows that text.
                    allLists.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreLay.loadMoreFinish(true, false, "暂无数据");
                } else {
                    // Other rcodes show the server's rinfo as a toast and leave the list, the
                    // footer and pageIndex unchanged.
                    UIToast.showBaseToast(MyIncomeActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        };
        String token = account.getAccess_token();
        String entry = "pps";
        AdApi.getUserEarnings(subscriber,token,entry,pageIndex);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
        // A pull-down starts a refresh only when listView's content can be pulled down, that is,
        // when it is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resetting before loadData makes onNext clear allLists when page 1 arrives.
        pageIndex = 1;
        loadData();
    }

}
