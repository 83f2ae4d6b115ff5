/*
 * Mirrors a nested response. The outer level holds rcode and data, data holds userTotalAdEarning
 * beside a paged list at data.data, and that list's items are MyInCome entries. A reader walks
 * getData().getData().getItems(), and each level stays null until set.
 */
package com.tordatia.bean;

import java.util.List;

/**
 * 广告收益：累计收益与收益列表
 */
public class MyInComeModel {

    /**
     * Declared here directly instead of inherited from BasePo, and this class has no rinfo.
     */
    private int rcode;
    private DataBeanX data;

    public int getRcode() {
        return rcode;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        /**
         * The total is a String, so it must be parsed before any sum.
         */
        private String userTotalAdEarning;
        private DataBean data;

        public String getUserTotalAdEarning() {
            return userTotalAdEarning;
        }

        public void setUserTotalAdEarning(String userTotalAdEarning) {
            this.userTotalAdEarning = userTotalAdEarning;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private List<MyInCome> items;
            private int pagesCount;

            public List<MyInCome> getItems() {
                return items;
            }

            public void setItems(List<MyInCome> items) {
                this.items = items;
            }

            public int getPagesCount() {
                return pagesCount;
            }

            public void setPagesCount(int pagesCount) {
                this.pagesCount = pagesCount;
            }

            public static class MyInCome {

                private String adName;
                /**
                 * As a long it reads 0 when the field is omitted.
                 */
                private long createTime;
                /**
                 * amount is also a String, so parse it, for example with new BigDecimal, before
                 * arithmetic.
                 */
                private String amount;

                public String getAdName() {
                    return adName;
                }

                public void setAdName(String adName) {
                    this.adName = adName;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public String getAmount() {
                    return amount;
                }

                public void setAmount(String amount) {
                    this.amount = amount;
                }
            }
        }
    }
}
