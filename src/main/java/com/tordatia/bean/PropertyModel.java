/*
 * Holds one page of property search results: the items on that page and the total number of pages,
 * filled through setters and read back through getters.
 */
package com.tordatia.bean;

import java.util.List;

/**
 * 商圈搜索分页
 */
public class PropertyModel {

    private List<PropertyBean> items;
    private int pagesCount;

    public List<PropertyBean> getItems() {
        return items;
    }

    public void setItems(List<PropertyBean> items) {
        this.items = items;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }
}
