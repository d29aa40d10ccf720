package com.veclink.sdk;

import com.veclink.bracelet.bean.BluetoothDeviceBean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): scan events.
 */
public interface ScanDeviceListener {
    void startScan();

    void scanFindOneDevice(BluetoothDeviceBean bandDeviceBean);

    void scanFinish();
}
