package com.veclink.sdk;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): unbind result.
 */
public interface UnBindDeviceListener {
    void onComplete();

    void onFail(String s);
}
