/*
 * Keeps sleep values as strings and turns the stored sleep length, a count of minutes, into whole
 * hours or an hours-and-minutes label when read.
 */
package com.telvinor.intelligentbracelet.model;

public class BelDeviceSleepModel {

    private String getSleepTime;
    private String data;
    private String depthSleep;
    private String shallowSleep;

    /**
     * Returns whole hours with the remainder dropped, e.g. "135" gives "2"; a null or non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    public String getGetSleepTime() {
        int minutes = Integer.parseInt(getSleepTime);
        return String.valueOf(minutes / 60);
    }

    public void setGetSleepTime(String getSleepTime) {
        this.getSleepTime = getSleepTime;
    }

    /**
     * Splits the stored minutes into hours and remainder and appends both to the data prefix, e.g.
     * prefix "A" with "135" gives "A2小时15分钟"; parsing fails the same way as in getGetSleepTime.
     */
    public String getData() {
        int minute = Integer.parseInt(getSleepTime) % 60;
        int hour = Integer.parseInt(getSleepTime) / 60;
        return data + hour + "小时" + minute + "分钟";
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDepthSleep() {
        return depthSleep;
    }

    public void setDepthSleep(String depthSleep) {
        this.depthSleep = depthSleep;
    }

    public String getShallowSleep() {
        return shallowSleep;
    }

    public void setShallowSleep(String shallowSleep) {
        this.shallowSleep = shallowSleep;
    }
}
