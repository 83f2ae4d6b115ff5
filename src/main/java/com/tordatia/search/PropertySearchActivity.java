/*
 * Searches properties by keyword, showing recent search history until results arrive, then paging
 * server results and appending map POI results. Each text change or pull-to-refresh resets the
 * page counter p to 1 and calls loadData, and the load-more footer calls loadData again for the
 * next page. loadData snapshots searchStr and p so that late answers for an older word or page are
 * ignored. When the last server page is reached, or the server reports no data, searchPoiInCity
 * runs a city POI search through the Baidu map SDK and appends its hits to mdatas behind a header
 * row.
 */
package com.tordatia.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.btwo.androidlibrary.refresh.PtrDefaultHandler;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.btwo.androidlibrary.refresh.PtrHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreContainer;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreHandler;
import com.btwo.androidlibrary.refresh.loadmore.LoadMoreListViewContainer;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.Pager;
import com.tordatia.bean.PropertyBean;
import com.tordatia.bean.PropertyModel;
import com.tordatia.common.Constant;
import com.tordatia.greendao.bean.SearchHistory;
import com.tordatia.greendao.dao.SearchHistoryDao;
import com.tordatia.networks.ChargeApi;
import com.tordatia.search.adapter.HistorySearchAdapter;
import com.tordatia.search.adapter.PropertySearchAdapter;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.NotNetworkTipsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Subscriber;

/**
 * 物业搜索
 */

public class PropertySearchActivity extends BaseActivity implements PtrHandler, HistorySearchAdapter.HistoryClearAll {
    private EditText propertySearchEt;
    private ImageView searchClearIv;
    private ListView listView;
    private TextView propertyCancelTv;
    protected LoadMoreListViewContainer loadMoreLay;
    private PropertySearchAdapter adapter;
    private List<PropertyBean> mdatas = new ArrayList<>();
    private List<SearchHistory> mdataHistory = new ArrayList<>();
    /**
     * Next page to request, starting at 1; onNext advances it only after a page for the current
     * word arrives and more pages remain, so a failed page is requested again.
     */
    private int p = 1;
    /**
     * Trimmed text of the search box at the last non-empty change; clearing the box leaves it
     * unchanged.
     */
    private String searchStr = "";
    private LinearLayout historyLl;
    private TextView historyHaveContentTv;
    private TextView historyNoContentTv;
    private ListView historyLv;
    private HistorySearchAdapter historyAdapter;
    /**
     * Created once in init and reused for every POI search; searchPoiInCity replaces its listener
     * on each call.
     */
    private PoiSearch mPoiSearch;

    /**
     * 设置当前布局layout
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_property_search);
        setStatusBarFFFColor();
    }

    /**
     * findViewById
     */
    @Override
    protected void findViewById() {
        propertySearchEt = (EditText) findViewById(R.id.property_search_et);
        searchClearIv = (ImageView) findViewById(R.id.search_clear_iv);
        listView = (ListView) findViewById(R.id.property_search_lv);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        propertyCancelTv = (TextView) findViewById(R.id.property_cancel_tv);
        historyLl = (LinearLayout) findViewById(R.id.history_ll);
        historyHaveContentTv = (TextView) findViewById(R.id.have_content_tv);
        historyNoContentTv = (TextView) findViewById(R.id.no_content_tv);
        historyLv = (ListView) findViewById(R.id.history_lv);
    }


    /**
     * 初始化控件监听事件
     */
    @Override
    protected void setListener() {
        // This activity supplies checkCanDoRefresh and onRefreshBegin for the pull-to-refresh
        // frame.
        setPtrFrameHandler(this);
        //加载更多
        loadMoreLay.setAutoLoadMore(true);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });
        //搜索监听事件
        propertySearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty or whitespace-only text only hides the clear icon; the previous results
                // and searchStr stay as they are.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    searchClearIv.setVisibility(View.GONE);
                    return;
                } else {
                    searchClearIv.setVisibility(View.VISIBLE);
                }
                searchStr = charSequence.toString().trim();
                // When firstTip returns true no request is sent, although searchStr already holds
                // the new word.
                if (NotNetworkTipsUtils.firstTip()) {
                    return;
                }
                p = 1;// 新的搜索词从第一页开始
                loadMoreLay.loadMoreFinish(false, false);// 旧词未回的加载更多不再等
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清除搜索内容
        searchClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with an empty string, which returns
                // early, so the shown results are not cleared.
                propertySearchEt.setText("");
                searchClearIv.setVisibility(View.GONE);
            }
        });
        //取消
        propertyCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 初始化
     */
    @Override
    protected void init() {
        adapter = new PropertySearchAdapter(this, mdatas);
        listView.setAdapter(adapter);
        mPoiSearch = PoiSearch.newInstance();
        historyAdapter = new HistorySearchAdapter(this, mdataHistory);
        historyAdapter.setHistoryClearAll(this);
        historyLv.setAdapter(historyAdapter);
        // Results stay hidden behind the history panel until onNext or the POI listener receives
        // data.
        ptrFrameLayout.setVisibility(View.GONE);
        historyLl.setVisibility(View.VISIBLE);
        setHistory();
    }

    private void setHistory() {
        try {
            //查询数据库最近5条
            QueryBuilder<SearchHistory> qb = MyApplication.getInstance().getDaoSession().getSearchHistoryDao().queryBuilder();
            // Highest five ids first, read from the greenDAO session held by the application.
            qb.limit(5).orderDesc(SearchHistoryDao.Properties.Id);
            List<SearchHistory> list = qb.build().list();
            if (list != null && list.size() > 0) {
                historyNoContentTv.setVisibility(View.GONE);
                historyHaveContentTv.setVisibility(View.VISIBLE);
                mdataHistory.clear();
                mdataHistory.addAll(list);
                // An extra entry carrying only the label 清除历史记录 (clear history) follows the real
                // rows, so the adapter gets up to six items; it is added only when stored rows
                // exist.
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setTradingAreaName("清除历史记录");
                mdataHistory.add(searchHistory);
                historyAdapter.notifyDataSetChanged();
            } else {
                historyNoContentTv.setVisibility(View.VISIBLE);
                historyHaveContentTv.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // A database failure is only logged, and the history views keep the visibility set in
            // init.
            ex.printStackTrace();
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // 只用发出时仍是当前搜索词和页码的回答（快速输入时旧的回答可能晚到）
        final String word = searchStr;
        final int page = p;
        Subscriber<Pager> subscriber = new Subscriber<Pager>() {
            @Override
            public void onCompleted() {
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                ptrFrameLayout.refreshComplete();
                // A stale error still ends the refresh animation but cannot clear the list or
                // start a POI search for a word that is no longer shown.
                if (!word.equals(searchStr) || page != p) return;
                // A "暂无数据" error counts as an empty result: the list is cleared and the map POI
                // search runs instead. Any other error ends the refresh and lets the footer ask for
                // the same page again.
                if (e.getMessage() != null && e.getMessage().equals("暂无数据")) {
                    mdatas.clear();
                    searchPoiInCity();
                } else {
                    loadMoreLay.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onNext(Pager pager) {
                // For example, typing "ab" then "abc" sends two requests; if the "ab" answer
                // arrives after searchStr became "abc", word differs and the answer is dropped.
                if (pager != null && word.equals(searchStr) && page == p) {
                    Pager<PropertyBean> pageBean = pager;
                    // The raw Pager is serialized to JSON and parsed back as PropertyModel to get
                    // typed items and the page count.
                    PropertyModel bean = JSON.parseObject(JSON.toJSONString(pageBean), PropertyModel.class);
                    historyLl.setVisibility(View.GONE);
                    ptrFrameLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and later pages append to it; a refresh or a new
                    // word sets p back to 1 first.
                    if (p == 1) {
                        mdatas.clear();
                    }
                    mdatas.addAll(bean.getItems());
                    adapter.notifyDataSetChanged();
                    int allPageCount = bean.getPagesCount();
                    // With 3 pages and p at 1, p becomes 2 and the footer allows another load;
                    // when p reaches 3, the else branch runs the POI search, whose rows follow the
                    // property rows.
                    if (allPageCount > p) {
                        p++;
                        loadMoreLay.loadMoreFinish(false, true);
                    } else if (allPageCount <= p) {
                        searchPoiInCity();
                    }
                }
            }
        };

        // Reads the same searchStr and p that were just captured in word and page, since nothing
        // runs in between.
        ChargeApi.getPropertySearch(subscriber, searchStr, p);
    }

    private void searchPoiInCity() {
        // Only the first page of up to 20 POIs in the current city is requested; results arrive
        // through the listener registered below.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(Constant.currentCityName)
                .keyword(searchStr)
                .pageCapacity(20)
                .pageNum(0));
        OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // With no POI list, the current rows are shown as they are, and the empty-result
                // footer appears only if no property rows were loaded either.
                if (poiResult == null || poiResult.getAllPoi() == null) {
                    historyLl.setVisibility(View.GONE);
                    ptrFrameLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    if (mdatas.size() < 1) {
                        loadMoreLay.loadMoreFinish(true, false, "暂无搜索结果");
                    }
                    return;
                }
                loadMoreLay.loadMoreFinish(false, false);
                List<PropertyBean> addresses = new ArrayList<>();
                // A header row labelled 目的地 (destination) is placed before the map results.
                PropertyBean propertyBean = new PropertyBean();
                propertyBean.setTradingAreaName("目的地");
                addresses.add(propertyBean);
                // Address hits take precedence: when present, only their names and coordinates are
                // used and the POI entries are skipped.
                if (poiResult.isHasAddrInfo()) {
                    List<PoiAddrInfo> list = poiResult.getAllAddr();
                    for (int i = 0; i < list.size(); i++) {
                        PropertyBean bean = new PropertyBean();
                        bean.setAddress(list.get(i).name);
                        bean.setLatitude(list.get(i).location.latitude + "");
                        bean.setLongitude(list.get(i).location.longitude + "");
                        // Each map-derived row, but not the header, sets statuType to 1.
                        bean.setStatuType(1);
                        addresses.add(bean);
                    }
                } else {
                    List<PoiInfo> list = poiResult.getAllPoi();
                    for (int i = 0; i < list.size(); i++) {
                        PropertyBean bean = new PropertyBean();
                        bean.setTradingAreaName(list.get(i).name);
                        bean.setAddress(list.get(i).address);
                        bean.setStatuType(1);
                        // A POI may lack a location; its coordinates are then left unset.
                        if (list.get(i).location != null){
                            bean.setLatitude(list.get(i).location.latitude + "");
                            bean.setLongitude(list.get(i).location.longitude + "");
                        }
                        bean.setCity(list.get(i).city);
                        addresses.add(bean);
                    }
                }

                historyLl.setVisibility(View.GONE);
                ptrFrameLayout.setVisibility(View.VISIBLE);
                mdatas.addAll(addresses);
                adapter.notifyDataSetChanged();
                // Fewer than 2 rows means the list holds only the header, so neither the server
                // nor the map found anything and the empty-result footer is shown.
                if (mdatas.size() < 2) {
                    loadMoreLay.loadMoreFinish(true, false, "暂无搜索结果");
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }

        };
        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
        // Pulling down starts a refresh only when the result list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Reloads the current word from page 1; the list is replaced when that page arrives.
        p = 1;
        loadData();
    }

    @Override
    public void clearAllHistory() {
        // Only the labels are toggled here; this method leaves mdataHistory as it is.
        historyNoContentTv.setVisibility(View.VISIBLE);
        historyHaveContentTv.setVisibility(View.GONE);
    }
}
