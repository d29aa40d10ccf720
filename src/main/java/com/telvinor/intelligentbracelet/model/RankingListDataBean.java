/*
 * Mirrors a ranking response: a state string, a message and a list of entries, read through
 * getters. After loading, only each entry's like count and liked flag can be changed.
 */
package com.telvinor.intelligentbracelet.model;

import java.util.List;

/**
 * 排行榜实体类
 */
public class RankingListDataBean {

    private String responseState;
    private String msg;
    private List<DataBean> data;

    public String getResponseState() {
        return responseState;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ranked user. Rank, total steps and like count are strings, so sorting or arithmetic
     * needs parsing first.
     */
    public static class DataBean {

        private String spdid;
        private String headImg;
        private String userName;
        private String rank;
        private String totalSteps;
        private String praiseCount;
        /**
         * 当前用户是否已点赞
         */
        private boolean userIf;

        public String getSpdid() {
            return spdid;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getRank() {
            return rank;
        }

        public String getTotalSteps() {
            return totalSteps;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        /**
         * Kept as a string. A caller that toggles userIf has to update this count itself, because
         * neither setter touches the other field.
         */
        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public boolean isUserIf() {
            return userIf;
        }

        public void setUserIf(boolean userIf) {
            this.userIf = userIf;
        }
    }
}
