package com.veclink.bracelet.bean;

import java.util.List;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): the result of a sync; only the
 * list of the synced kind is set.
 */
public class BleDeviceData {
    public List<DeviceSportData> syncSportDataResult;
    public List<DeviceSleepData> syncSleepDataResult;
    public List<HeartRateBean> syncHeartRateDataResult;
}
