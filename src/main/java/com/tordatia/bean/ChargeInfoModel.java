/*
 * Holds a nested tree of charge data. One top-level object carries summary text fields, a boolean
 * flag and a list of ChargeInfoBean entries, and each entry may carry its own list of
 * PackageBillingsBean entries. Every class here is a passive container of private fields with
 * getter and setter pairs, with no validation, defaults or derived values. Lists are stored and
 * returned by reference and nothing here creates them, so readers must handle a null list at each
 * level.
 */
package com.tordatia.bean;

import java.io.Serializable;
import java.util.List;

public class ChargeInfoModel {

    /**
     * Boolean field with an is-prefixed getter, so JavaBeans introspection exposes it as the
     * property canUseEnterprice. Renaming that getter changes the property name that introspection
     * reports.
     */
    private boolean canUseEnterprice;
    private String chargingExplain;
    private String chargingPointName;
    private String currentSupport;
    private String paymentName;
    private String chargeType;
    /**
     * employeeAmount and userAmount are kept as text, not numbers, so any arithmetic on them needs
     * parsing by the caller. A null or unparsable value is not caught here.
     */
    private String employeeAmount;
    private String userAmount;
    /**
     * Null until setChargeInfo is called, because no empty list is created by default.
     */
    private List<ChargeInfoBean> chargeInfo;

    public boolean isCanUseEnterprice() {
        return canUseEnterprice;
    }

    public void setCanUseEnterprice(boolean canUseEnterprice) {
        this.canUseEnterprice = canUseEnterprice;
    }

    public String getEmployeeAmount() {
        return employeeAmount;
    }

    public void setEmployeeAmount(String employeeAmount) {
        this.employeeAmount = employeeAmount;
    }

    public String getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(String userAmount) {
        this.userAmount = userAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargingExplain() {
        return chargingExplain;
    }

    public void setChargingExplain(String chargingExplain) {
        this.chargingExplain = chargingExplain;
    }

    public String getChargingPointName() {
        return chargingPointName;
    }

    public void setChargingPointName(String chargingPointName) {
        this.chargingPointName = chargingPointName;
    }

    public String getCurrentSupport() {
        return currentSupport;
    }

    public void setCurrentSupport(String currentSupport) {
        this.currentSupport = currentSupport;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public List<ChargeInfoBean> getChargeInfo() {
        return chargeInfo;
    }

    /**
     * Stores the caller's list reference itself without copying it. Later additions or removals on
     * that list show through getChargeInfo, and passing null sets the field back to null.
     */
    public void setChargeInfo(List<ChargeInfoBean> chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * Static nested class, so instances exist without any enclosing ChargeInfoModel and can be
     * built or serialized on their own. It implements Serializable, as does its nested
     * PackageBillingsBean.
     */
    public static class ChargeInfoBean implements Serializable {

        private String chargeType;
        private String chargingPointId;
        private String chargingPointName;
        private String paymentName;
        /**
         * The three billing values are primitive doubles, unlike the String amounts beside them.
         * An unset value therefore reads as 0.0 and cannot be told apart from a real zero; for
         * example, a fresh instance returns 0.0 from getTimeBilling.
         */
        private double electricityBilling;
        private double serviceBilling;
        private double timeBilling;
        private String charterAmount;
        private String charterEndDate;
        private String charterInfo;
        /**
         * hasCharter and canCharge default to false. notChargeReason is a separate text field that
         * nothing here ties to canCharge, so whoever fills the object must set them consistently.
         */
        private boolean hasCharter;
        private boolean canCharge;
        private String notChargeReason;
        /**
         * Same reference rules as chargeInfo in the outer class: null by default, and set without
         * copying.
         */
        private List<PackageBillingsBean> packageBillings;

        public boolean isCanCharge() {
            return canCharge;
        }

        public void setCanCharge(boolean canCharge) {
            this.canCharge = canCharge;
        }

        public String getChargeType() {
            return chargeType;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public double getElectricityBilling() {
            return electricityBilling;
        }

        public void setElectricityBilling(double electricityBilling) {
            this.electricityBilling = electricityBilling;
        }

        public String getNotChargeReason() {
            return notChargeReason;
        }

        public void setNotChargeReason(String notChargeReason) {
            this.notChargeReason = notChargeReason;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public double getServiceBilling() {
            return serviceBilling;
        }

        public void setServiceBilling(double serviceBilling) {
            this.serviceBilling = serviceBilling;
        }

        public double getTimeBilling() {
            return timeBilling;
        }

        public void setTimeBilling(double timeBilling) {
            this.timeBilling = timeBilling;
        }

        public String getChargingPointId() {
            return chargingPointId;
        }

        public void setChargingPointId(String chargingPointId) {
            this.chargingPointId = chargingPointId;
        }

        public String getChargingPointName() {
            return chargingPointName;
        }

        public void setChargingPointName(String chargingPointName) {
            this.chargingPointName = chargingPointName;
        }

        public String getCharterAmount() {
            return charterAmount;
        }

        public void setCharterAmount(String charterAmount) {
            this.charterAmount = charterAmount;
        }

        public String getCharterEndDate() {
            return charterEndDate;
        }

        public void setCharterEndDate(String charterEndDate) {
            this.charterEndDate = charterEndDate;
        }

        public String getCharterInfo() {
            return charterInfo;
        }

        public void setCharterInfo(String charterInfo) {
            this.charterInfo = charterInfo;
        }

        public boolean isHasCharter() {
            return hasCharter;
        }

        public void setHasCharter(boolean hasCharter) {
            this.hasCharter = hasCharter;
        }

        public List<PackageBillingsBean> getPackageBillings() {
            return packageBillings;
        }

        public void setPackageBillings(List<PackageBillingsBean> packageBillings) {
            this.packageBillings = packageBillings;
        }

        /**
         * Innermost level of the tree. All three fields are text, including packageBilling and
         * packageHour, so numeric use requires parsing by the caller.
         */
        public static class PackageBillingsBean implements Serializable {

            private String packageBilling;
            private String packageHour;
            private String paymentName;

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

            public String getPaymentName() {
                return paymentName;
            }

            public void setPaymentName(String paymentName) {
                this.paymentName = paymentName;
            }
        }
    }
}
