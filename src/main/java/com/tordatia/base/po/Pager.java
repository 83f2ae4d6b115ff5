/*
 * Holds one page of items together with the total page count for paged lists.
 */
package com.tordatia.base.po;

import java.util.List;

/**
 * 分页数据
 */
public class Pager<T> {
    /**
     * Stays null until set, so callers should check it before iterating.
     */
    private List<T> items;
    //总页数
    private long pagesCount;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public long getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(long pagesCount) {
        this.pagesCount = pagesCount;
    }
}
