package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): the sitting reminder.
 */
public class BleLongSittingRemindParam {
    public int intervalHour;
    public int intervalMinute;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int openFlag;

    public BleLongSittingRemindParam(int intervalHour, int intervalMinute, int startHour, int startMinute,
                                     int endHour, int endMinute, int openFlag) {
        this.intervalHour = intervalHour;
        this.intervalMinute = intervalMinute;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.openFlag = openFlag;
    }
}
