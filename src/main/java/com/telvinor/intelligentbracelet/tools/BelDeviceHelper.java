/*
 * Declares a public class with no fields or methods of its own.
 */
package com.telvinor.intelligentbracelet.tools;

public class BelDeviceHelper {

}
