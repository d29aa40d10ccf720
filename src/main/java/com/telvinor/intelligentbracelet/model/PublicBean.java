/*
 * Carries only a reply's integer state and message, with no data field.
 */
package com.telvinor.intelligentbracelet.model;

public class PublicBean {
    public int responseState;
    public String msg;
}
