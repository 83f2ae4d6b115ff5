/*
 * Plain holder for one marketing popup: an id, limitDisplay, frontCover and marketingLink.
 */
package com.tordatia.bean;

/**
 * 营销活动弹窗
 */
public class MarketingBean {

    private String marketingActivityId;
    /**
     * An int, so it reads 0 when the response omits it and is never null.
     */
    private int limitDisplay;
    /**
     * frontCover and marketingLink are plain Strings and stay null until set.
     */
    private String frontCover;
    private String marketingLink;

    public String getMarketingActivityId() {
        return marketingActivityId;
    }

    public void setMarketingActivityId(String marketingActivityId) {
        this.marketingActivityId = marketingActivityId;
    }

    public int getLimitDisplay() {
        return limitDisplay;
    }

    public void setLimitDisplay(int limitDisplay) {
        this.limitDisplay = limitDisplay;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public String getMarketingLink() {
        return marketingLink;
    }

    public void setMarketingLink(String marketingLink) {
        this.marketingLink = marketingLink;
    }
}
