package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): a step record; sportTime is
 * yyyyMMddHHmmss.
 */
public class DeviceSportData {
    public String sportTime;
    public int sportStep;

    public DeviceSportData(String sportTime, int sportStep) {
        this.sportTime = sportTime;
        this.sportStep = sportStep;
    }
}
