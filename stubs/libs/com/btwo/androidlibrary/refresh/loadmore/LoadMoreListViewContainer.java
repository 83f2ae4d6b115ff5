// Stand-in for btwo androidlibrary's LoadMoreListViewContainer: wraps its one ListView child, with a footer, and loads more at the end.
package com.btwo.androidlibrary.refresh.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {
    private ListView listView;
    private TextView footer;
    private LoadMoreHandler handler;
    private boolean autoLoadMore = true;
    private boolean hasMore;
    private boolean loading;
    private boolean atEnd;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) getChildAt(0);
        // 滚动停在列表末尾时自动加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && atEnd && autoLoadMore) loadMore();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                atEnd = total > 0 && first + visible >= total;
            }
        });
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void useDefaultFooter() {
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        listView.addFooterView(footer);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    private void loadMore() {
        if (!hasMore || loading) return;
        loading = true;
        if (footer != null) footer.setText("加载中...");
        handler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loadMoreFinish(emptyResult, hasMore, null);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore, String message) {
        loading = false;
        this.hasMore = hasMore;
        if (footer != null) {
            footer.setText(message != null ? message : hasMore ? "点击加载更多" : "没有更多了");
        }
    }
}
