// Stand-in for btwo androidlibrary's LoadMoreContainer: a list that loads more at its end.
package com.btwo.androidlibrary.refresh.loadmore;

public interface LoadMoreContainer {
    void setAutoLoadMore(boolean autoLoadMore);

    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreFinish(boolean emptyResult, boolean hasMore, String message);
}
