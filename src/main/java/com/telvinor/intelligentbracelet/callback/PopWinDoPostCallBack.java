/*
 * Receives the single result string of a posted request.
 */
package com.telvinor.intelligentbracelet.callback;

public interface PopWinDoPostCallBack {
    void callback(String result);
}
