/*
 * Response bean for user operations: state, message and a DataBean of profile fields, all
 * settable. UserInfoUtil stores the whole bean as JSON and reads it back. Several profile fields,
 * such as password, code, steps and the unit fields, have setters but no getters, so they can be
 * filled and saved but not read through this class.
 */
package com.telvinor.intelligentbracelet.model;

/**
 * 用户实体类，登录、修改密码和修改用户信息的返回结果
 */
public class UserBean {

    private String responseState;
    private String msg;
    /**
     * Null on a bean that was never filled, which is what getUserInfoBean returns when nothing is
     * saved; readers check it before use.
     */
    private DataBean data;

    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All profile values are strings except updateTime, so sex, age, height and weight must be
     * parsed before any arithmetic, and nothing here checks their format.
     */
    public static class DataBean {

        private String uid;
        private String mobile;
        private String userName;
        /**
         * Can be written through setPassword but has no getter here.
         */
        private String password;
        private String headImg;
        private String sex;
        private String age;
        private String height;
        private String weight;
        private String userState;
        private String userType;
        private String insdate;
        /**
         * The only numeric field; it reads 0 until set.
         */
        private long updateTime;
        private String code;
        private String codeTime;
        private String steps;
        private String unitid;
        private String unitName;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setUserState(String userState) {
            this.userState = userState;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setInsdate(String insdate) {
            this.insdate = insdate;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCodeTime(String codeTime) {
            this.codeTime = codeTime;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public void setUnitid(String unitid) {
            this.unitid = unitid;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
