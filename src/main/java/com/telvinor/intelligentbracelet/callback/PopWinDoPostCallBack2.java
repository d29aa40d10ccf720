/*
 * Receives the raw sport and sleep JSON strings together.
 */
package com.telvinor.intelligentbracelet.callback;

public interface PopWinDoPostCallBack2 {
    /**
     * 查询到的运动睡眠JSON原始数据回调方法
     */
    void callback(String result_sport, String result_sleep);
}
