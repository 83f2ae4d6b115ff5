/*
 * Plain holder for one trading area or place result with its administrative names, address,
 * coordinates and a source marker.
 */
package com.tordatia.bean;

/**
 * 商圈/地点搜索结果；statuType 1 表示来自地图检索
 */
public class PropertyBean {

    private String tradingAreaId;
    private String tradingAreaName;
    /**
     * province, city and region are separate Strings, so joining them for display is left to the
     * caller.
     */
    private String province;
    private String city;
    private String region;
    private String address;
    /**
     * Coordinates are Strings, so parse them, for example with Double.parseDouble("31.23"), before
     * building a map point. A null value would throw there.
     */
    private String latitude;
    private String longitude;
    /**
     * An int, so it reads 0 when the field is absent; compare it with 1 as the class comment
     * describes.
     */
    private int statuType;

    public String getTradingAreaId() {
        return tradingAreaId;
    }

    public void setTradingAreaId(String tradingAreaId) {
        this.tradingAreaId = tradingAreaId;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getStatuType() {
        return statuType;
    }

    public void setStatuType(int statuType) {
        this.statuType = statuType;
    }
}
