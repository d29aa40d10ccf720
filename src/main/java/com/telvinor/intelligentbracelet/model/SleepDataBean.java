/*
 * Read-only mirror of a sleep response: status, message and a data part with one list for the
 * month and one for the year. Each entry gives light and deep sleep as strings.
 */
package com.telvinor.intelligentbracelet.model;

import java.util.List;

/**
 * 睡眠实体类，本月每天和本年每月的浅睡、深睡时长（小时）
 */
public class SleepDataBean {

    /**
     * Named responseStatus, unlike responseState in the other response beans here.
     */
    private String responseStatus;
    private String msg;
    private DataBean data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MonthBean> month;
        private List<YearBean> year;

        public List<MonthBean> getMonth() {
            return month;
        }

        public List<YearBean> getYear() {
            return year;
        }

        /**
         * MonthBean and YearBean have identical fields but no shared type, so code cannot treat an
         * entry of one list as an entry of the other.
         */
        public static class MonthBean {

            private String lightSleep;
            private String deepSleep;

            public String getLightSleep() {
                return lightSleep;
            }

            public String getDeepSleep() {
                return deepSleep;
            }
        }

        public static class YearBean {

            private String lightSleep;
            private String deepSleep;

            public String getLightSleep() {
                return lightSleep;
            }

            public String getDeepSleep() {
                return deepSleep;
            }
        }
    }
}
