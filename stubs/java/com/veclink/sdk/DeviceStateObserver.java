package com.veclink.sdk;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): connection state changes.
 */
public interface DeviceStateObserver {
    void connecting();

    void connected();

    void disConnected();

    void blueToothClose();
}
