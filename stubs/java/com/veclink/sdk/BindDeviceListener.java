package com.veclink.sdk;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): bind result.
 */
public interface BindDeviceListener {
    void onClickToBind();

    void onComplete();

    void onFail(String s);
}
