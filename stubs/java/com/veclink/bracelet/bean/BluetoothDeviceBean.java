package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): a bracelet found by a scan.
 */
public class BluetoothDeviceBean {
    private final String name;
    private final String address;

    public BluetoothDeviceBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
