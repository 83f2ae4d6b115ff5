/*
 * Holds four text values for one campaign entry, each a private field reached through a plain
 * getter and setter pair. No setter checks or converts its argument, so every field stays null
 * until it is set.
 */
package com.tordatia.bean;

import java.io.Serializable;

public class AdBean implements Serializable {

    /**
     * Every field is a String reference, so default Java serialization writes the values directly
     * and no custom serialization code is needed.
     */
    private String campaignLink;
    private String campaignName;
    private String campaignIcon;
    private String campaignId;

    public String getCampaignLink() {
        return campaignLink;
    }

    public void setCampaignLink(String campaignLink) {
        this.campaignLink = campaignLink;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignIcon() {
        return campaignIcon;
    }

    public void setCampaignIcon(String campaignIcon) {
        this.campaignIcon = campaignIcon;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
