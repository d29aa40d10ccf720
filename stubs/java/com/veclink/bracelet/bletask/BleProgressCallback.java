package com.veclink.bracelet.bletask;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): answer of a data sync;
 * onProgress gets an Integer percent, onFinish a BleDeviceData.
 */
public interface BleProgressCallback extends BleCallBack {
    void onProgress(Object o);
}
