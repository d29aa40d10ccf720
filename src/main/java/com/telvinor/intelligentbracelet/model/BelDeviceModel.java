/*
 * Pairs one sport model with one sleep model through plain getters and setters; both stay null
 * until set, and each getter returns the stored object itself.
 */
package com.telvinor.intelligentbracelet.model;

public class BelDeviceModel {

    private BelDeviceSportModel sportModel;
    private BelDeviceSleepModel sleepModel;

    public BelDeviceSleepModel getSleepModel() {
        return sleepModel;
    }

    public void setSleepModel(BelDeviceSleepModel sleepModel) {
        this.sleepModel = sleepModel;
    }

    public BelDeviceSportModel getSportModel() {
        return sportModel;
    }

    public void setSportModel(BelDeviceSportModel sportModel) {
        this.sportModel = sportModel;
    }
}
