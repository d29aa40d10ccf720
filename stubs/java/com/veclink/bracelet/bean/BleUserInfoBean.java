package com.veclink.bracelet.bean;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): the user params sent to the
 * bracelet (weight before height).
 */
public class BleUserInfoBean {
    public int targetStep;
    public int wearLocation;
    public int sportMode;
    public int sex;
    public int age;
    public float weight;
    public float height;
    public int distanceUnit;
    public int keptOnOff;

    public BleUserInfoBean(int targetStep, int wearLocation, int sportMode, int sex, int age, float weight,
                           float height, int distanceUnit, int keptOnOff) {
        this.targetStep = targetStep;
        this.wearLocation = wearLocation;
        this.sportMode = sportMode;
        this.sex = sex;
        this.age = age;
        this.weight = weight;
        this.height = height;
        this.distanceUnit = distanceUnit;
        this.keptOnOff = keptOnOff;
    }
}
