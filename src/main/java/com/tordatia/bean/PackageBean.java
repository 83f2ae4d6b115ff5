/*
 * Holds four text values for one package entry, each a private field with a plain getter and
 * setter. All fields start null, and nothing is validated or converted.
 */
package com.tordatia.bean;

public class PackageBean {

    /**
     * Both ids and the billing and hour values are plain Strings, so any numeric use or comparison
     * needs parsing by the caller.
     */
    private String chargeConfigId;
    private String chargingPointId;
    private String packageBilling;
    private String packageHour;

    public String getChargeConfigId() {
        return chargeConfigId;
    }

    public void setChargeConfigId(String chargeConfigId) {
        this.chargeConfigId = chargeConfigId;
    }

    public String getChargingPointId() {
        return chargingPointId;
    }

    public void setChargingPointId(String chargingPointId) {
        this.chargingPointId = chargingPointId;
    }

    public String getPackageBilling() {
        return packageBilling;
    }

    public void setPackageBilling(String packageBilling) {
        this.packageBilling = packageBilling;
    }

    public String getPackageHour() {
        return packageHour;
    }

    public void setPackageHour(String packageHour) {
        this.packageHour = packageHour;
    }
}
