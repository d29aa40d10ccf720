/*
 * Checks a phone number against one pattern: a 1 followed by exactly ten digits.
 */
package com.telvinor.intelligentbracelet.util;

import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return Pattern.matches("^1\\d{10}$", mobile);
    }
}
