/*
 * Maps a sport reply into a status string, a message and a DataBean that holds one SportSumBean
 * and a list of SportBean entries. The two entry classes declare the same twenty fields and differ
 * only in that spdid and totalSteps are String in SportSumBean but Object in SportBean. Each
 * getter and setter reads or writes its field directly, with no parsing or checks, so
 * numeric-looking values stay strings until a caller parses them. DataBean and its nested classes
 * are static, so they can be built without an outer instance.
 */
package com.telvinor.intelligentbracelet.model;

import java.util.List;

/**
 * 运动实体类
 */
public class SportDataBean{

    /**
     * Kept as a String, unlike the int responseState of BaseBean and PublicBean, and named
     * responseStatus rather than responseState.
     */
    private String responseStatus;
    private String msg;
    /**
     * Null until setData is called; getData returns it with no default, so a caller checks for
     * null before reading the summary or the list.
     */
    private DataBean data;

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * The single summary record kept beside the per-entry list.
         */
        private SportSumBean sportSum;
        /**
         * Null until setSport is called; the getter hands back this same List object, so changes
         * made through it are seen by this bean.
         */
        private List<SportBean> sport;

        public SportSumBean getSportSum() {
            return sportSum;
        }

        public void setSportSum(SportSumBean sportSum) {
            this.sportSum = sportSum;
        }

        public List<SportBean> getSport() {
            return sport;
        }

        /**
         * Stores the caller's list reference, not a copy, so later changes to that list show up
         * here.
         */
        public void setSport(List<SportBean> sport) {
            this.sport = sport;
        }

        /**
         * Summary record; every value is a String except monthDay, week and curTime, which are
         * typed Object and can hold any value type.
         */
        public static class SportSumBean {

            private String spid;
            private String spdid;
            /**
             * steps and totalSteps are separate fields; no getter sums or links them.
             */
            private String steps;
            private String totalTime;
            private String consume;
            private String totalSteps;
            private String sits;
            private String actives;
            private String startTime;
            private String hour;
            private String dayNum;
            private String uid;
            private String  unitid;
            private String month;
            /**
             * Typed Object, so a reader must check its runtime type before casting it.
             */
            private Object monthDay;
            private String weekDay;
            private Object week;
            private String day;
            /**
             * Stored as given; it is not derived from steps the way BelDeviceSportModel.getGongLi
             * derives a distance.
             */
            private String mileage;
            private Object curTime;

            /**
             * Returns the raw string, which may be null or empty; Integer.parseInt throws
             * NumberFormatException in either case, so callers check before parsing.
             */
            public String getSteps() {
                return steps;
            }

            public void setSteps(String steps) {
                this.steps = steps;
            }

            public String getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(String totalSteps) {
                this.totalSteps = totalSteps;
            }

            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(String totalTime) {
                this.totalTime = totalTime;
            }

            public String getConsume() {
                return consume;
            }

            public void setConsume(String consume) {
                this.consume = consume;
            }

            public String getSits() {
                return sits;
            }

            public void setSits(String sits) {
                this.sits = sits;
            }

            public String getActives() {
                return actives;
            }

            public void setActives(String actives) {
                this.actives = actives;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public String getDayNum() {
                return dayNum;
            }

            public void setDayNum(String dayNum) {
                this.dayNum = dayNum;
            }

            /**
             * Returns Object, so a caller casts to the type it expects; a wrong cast throws
             * ClassCastException.
             */
            public Object getCurTime() {
                return curTime;
            }

            public void setCurTime(Object curTime) {
                this.curTime = curTime;
            }

            public String getSpid() {
                return spid;
            }

            public void setSpid(String spid) {
                this.spid = spid;
            }

            public String getSpdid() {
                return spdid;
            }

            public void setSpdid(String spdid) {
                this.spdid = spdid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUnitid() {
                return unitid;
            }

            public void setUnitid(String unitid) {
                this.unitid = unitid;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public Object getMonthDay() {
                return monthDay;
            }

            public void setMonthDay(Object monthDay) {
                this.monthDay = monthDay;
            }

            public String getWeekDay() {
                return weekDay;
            }

            public void setWeekDay(String weekDay) {
                this.weekDay = weekDay;
            }

            public Object getWeek() {
                return week;
            }

            public void setWeek(Object week) {
                this.week = week;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }

        /**
         * One entry of the sport list with the same field set as SportSumBean, except that spdid
         * and totalSteps are Object here, so code moved between the two classes must change how it
         * reads those fields.
         */
        public static class SportBean {

            private String spid;
            /**
             * Object here though String in SportSumBean.
             */
            private Object spdid;
            private String mileage;
            private String steps;
            private String actives;
            private String totalTime;
            private String consume;
            /**
             * Object here, so it cannot be assigned straight to a String the way
             * SportSumBean.getTotalSteps can.
             */
            private Object totalSteps;
            private String sits;
            private String hour;
            private String startTime;
            private String dayNum;
            private Object curTime;
            private String uid;
            private String  unitid;
            private String month;
            private Object monthDay;
            private String weekDay;
            private Object week;
            private String day;

            public String getSteps() {
                return steps;
            }

            public void setSteps(String steps) {
                this.steps = steps;
            }

            /**
             * Returns Object, so a caller needs a cast or String.valueOf, and String.valueOf turns
             * a null field into the text "null".
             */
            public Object getTotalSteps() {
                return totalSteps;
            }

            public void setTotalSteps(Object totalSteps) {
                this.totalSteps = totalSteps;
            }

            /**
             * A String here as in the summary, while BelDeviceSportModel computes its own distance
             * as a double.
             */
            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(String totalTime) {
                this.totalTime = totalTime;
            }

            public String getConsume() {
                return consume;
            }

            public void setConsume(String consume) {
                this.consume = consume;
            }

            public String getSits() {
                return sits;
            }

            public void setSits(String sits) {
                this.sits = sits;
            }

            public String getActives() {
                return actives;
            }

            public void setActives(String actives) {
                this.actives = actives;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public String getDayNum() {
                return dayNum;
            }

            public void setDayNum(String dayNum) {
                this.dayNum = dayNum;
            }

            public Object getCurTime() {
                return curTime;
            }

            public void setCurTime(Object curTime) {
                this.curTime = curTime;
            }

            public String getSpid() {
                return spid;
            }

            public void setSpid(String spid) {
                this.spid = spid;
            }

            /**
             * Like getTotalSteps, returns the raw Object with no conversion.
             */
            public Object getSpdid() {
                return spdid;
            }

            public void setSpdid(Object spdid) {
                this.spdid = spdid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUnitid() {
                return unitid;
            }

            public void setUnitid(String unitid) {
                this.unitid = unitid;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public Object getMonthDay() {
                return monthDay;
            }

            public void setMonthDay(Object monthDay) {
                this.monthDay = monthDay;
            }

            public String getWeekDay() {
                return weekDay;
            }

            public void setWeekDay(String weekDay) {
                this.weekDay = weekDay;
            }

            public Object getWeek() {
                return week;
            }

            public void setWeek(Object week) {
                this.week = week;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }
    }
}
