/*
 * Response carrying the signed-in user's account. BasePo supplies rcode and rinfo, data holds an
 * Account, and an Account may hold an Employee with its own balance. All fields are plain
 * properties filled through their getters and setters.
 */
package com.tordatia.bean;

import com.tordatia.base.po.BasePo;

/**
 * 登录/用户信息返回
 */
public class AccountModel extends BasePo {

    private Account data;

    public Account getData() {
        return data;
    }

    public void setData(Account data) {
        this.data = data;
    }

    /**
     * 用户信息；birthday 为毫秒时间戳字符串
     */
    public static class Account {

        private String password;
        private String mobile;
        private String userId;
        /**
         * The underscore name is mirrored in getAccess_token and setAccess_token. Renaming any of
         * them changes the bean property name used for binding.
         */
        private String access_token;
        private String userImg;
        private String userName;
        /**
         * As a boxed Double it stays null when absent, so unboxing it directly would throw; check
         * it before arithmetic.
         */
        private Double balance;
        private String sex;
        /**
         * Being a String, it must be parsed, for example with Long.parseLong, before date
         * formatting.
         */
        private String birthday;
        private String plcId;
        /**
         * Null unless the account has employee data, so check it before reading chargeBalance.
         */
        private Employee employee;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Double getBalance() {
            return balance;
        }

        public void setBalance(Double balance) {
            this.balance = balance;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPlcId() {
            return plcId;
        }

        public void setPlcId(String plcId) {
            this.plcId = plcId;
        }

        public Employee getEmployee() {
            return employee;
        }

        public void setEmployee(Employee employee) {
            this.employee = employee;
        }

        /**
         * 企业（集团）账户
         */
        public static class Employee {

            /**
             * Boxed like balance, so it may be null and must be checked before unboxing.
             */
            private Double chargeBalance;

            public Double getChargeBalance() {
                return chargeBalance;
            }

            public void setChargeBalance(Double chargeBalance) {
                this.chargeBalance = chargeBalance;
            }
        }
    }
}
