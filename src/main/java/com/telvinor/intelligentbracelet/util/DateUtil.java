package com.telvinor.intelligentbracelet.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates in the local time zone. MessageFragment cuts these strings at fixed places, so the
 * patterns must stay as they are.
 */
public class DateUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 当前时间，如 2017-06-08 13:45:01
     */
    public static String getNowString() {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒；解析不了时为 -1
     */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // 今天，yyyy-MM-dd
    public static String getTodayTime() {
        return getDayString(0);
    }

    // 昨天，yyyy-MM-dd
    public static String getYesterdayTime() {
        return getDayString(-1);
    }

    // 明天，yyyy-MM-dd
    public static String getTomorrowTime() {
        return getDayString(1);
    }

    private static String getDayString(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(DAY_PATTERN).format(calendar.getTime());
    }
}
