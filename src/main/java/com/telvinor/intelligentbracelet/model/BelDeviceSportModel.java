/*
 * Holds a step count and a last-time string, and derives a distance from the steps.
 */
package com.telvinor.intelligentbracelet.model;

import java.math.BigDecimal;

public class BelDeviceSportModel {
    private int sportStep;
    private String lastTime;

    /**
     * 计算里程
     */
    public double getGongLi() {
        // Multiplies thousands of steps by 0.7, e.g. 12345 steps gives about 8.6415, which the
        // half-up rounding below turns into 8.64.
        double gongli = getSportStep() / 1000.0F * 0.7;
        BigDecimal b = new BigDecimal(gongli);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    public int getSportStep() {
        return sportStep;
    }

    public void setSportStep(int sportStep) {
        this.sportStep = sportStep;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
