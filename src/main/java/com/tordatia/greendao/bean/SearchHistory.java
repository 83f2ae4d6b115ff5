/*
 * Describes one saved search entry as a greenDAO entity, which SearchHistoryDao maps to the
 * SEARCH_HISTORY table. Each field has a matching column, and every value except the id is stored
 * as text. The id stays null until a row is inserted, and the DAO then writes the generated row id
 * back into it.
 */
package com.tordatia.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史
 */
@Entity
public class SearchHistory {
    /**
     * A boxed Long so that null can mean "not inserted yet": SearchHistoryDao.hasKey tests for
     * null, and updateKeyAfterInsert sets it from the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String address;
    private String city;
    /**
     * Coordinates are kept as strings and stored in TEXT columns, so any number parsing is left to
     * callers.
     */
    private String longitude;
    private String latitude;
    private String province;
    private String tradingAreaName;
    private String region;
    private String tradingAreaId;

    /**
     * SearchHistoryDao.readEntity builds entities through this constructor and then fills every
     * field from the cursor.
     */
    public SearchHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTradingAreaId() {
        return tradingAreaId;
    }

    public void setTradingAreaId(String tradingAreaId) {
        this.tradingAreaId = tradingAreaId;
    }
}
