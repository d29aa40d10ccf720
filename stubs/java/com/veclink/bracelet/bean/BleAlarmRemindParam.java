package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): an alarm; week holds seven day
 * flags, openflag 1 is on.
 */
public class BleAlarmRemindParam {
    public int hour;
    public int minute;
    public int[] week;
    public int openflag;

    public BleAlarmRemindParam(int hour, int minute, int[] week) {
        this.hour = hour;
        this.minute = minute;
        this.week = week;
    }
}
