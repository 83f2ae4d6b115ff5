/*
 * Holds one page of AdBean items and the page count. Unlike in Pager, pagesCount here is an int.
 */
package com.tordatia.bean;

import java.util.List;

/**
 * 多条广告（一页 AdBean）
 */
public class AdModel {

    private List<AdBean> items;
    private int pagesCount;

    public List<AdBean> getItems() {
        return items;
    }

    public void setItems(List<AdBean> items) {
        this.items = items;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }
}
