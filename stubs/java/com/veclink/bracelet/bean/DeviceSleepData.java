package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): a sleep record; dateTime is
 * yyyyMMdd, startTime the minute of that day, sleepDuration minutes, sleepState 0 deep, 1 light.
 */
public class DeviceSleepData {
    public String dateTime;
    public int startTime;
    public int sleepDuration;
    public int sleepState;

    public DeviceSleepData(String dateTime, int startTime, int sleepDuration, int sleepState) {
        this.dateTime = dateTime;
        this.startTime = startTime;
        this.sleepDuration = sleepDuration;
        this.sleepState = sleepState;
    }
}
