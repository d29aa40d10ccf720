/*
 * Mutable holder for one heart-rate row, with date and time as strings and the reading as an int.
 */
package com.telvinor.intelligentbracelet.model;

/**
 * 心率列表的一条记录
 */
public class HeartRateBean {

    private String date;
    private String time;
    /**
     * Reads 0 until setNumber is called.
     */
    private int number;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
