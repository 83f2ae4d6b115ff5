// Stand-in for btwo androidlibrary's LoadMoreHandler: asked to load the next page.
package com.btwo.androidlibrary.refresh.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer container);
}
