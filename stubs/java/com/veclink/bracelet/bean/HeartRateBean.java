package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): a heart-rate record; date is
 * yyyyMMdd, minute the minute of that day.
 */
public class HeartRateBean {
    private final int date;
    private final int minute;
    private final int heartRate;

    public HeartRateBean(int date, int minute, int heartRate) {
        this.date = date;
        this.minute = minute;
        this.heartRate = heartRate;
    }

    public int getDate() {
        return date;
    }

    public int getMinute() {
        return minute;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
