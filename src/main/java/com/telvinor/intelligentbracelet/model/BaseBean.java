/*
 * Holds a server reply in three public fields: an integer state, a string payload and a message.
 */
package com.telvinor.intelligentbracelet.model;

public class BaseBean {
    public int responseState;
    public String data;
    public String msg;


}
