package com.veclink.bracelet.bletask;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): answer of a command.
 */
public interface BleCallBack {
    void onStart(Object o);

    void onFailed(Object o);

    void onFinish(Object o);
}
