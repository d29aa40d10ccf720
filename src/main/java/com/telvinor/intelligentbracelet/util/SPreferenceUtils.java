/*
 * Each getter and setter pair shares one key string through the private helpers. The helpers write
 * with apply, so a value is readable from this object right away while the disk write finishes in
 * the background. Keys are literals repeated in each pair, so renaming one side alone loses the
 * stored value.
 */
package com.telvinor.intelligentbracelet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvara.library.utils.ShareHelper;

/**
 * Reads and writes the app's settings in the preferences file named by the caller. Strings
 * default to "", flags to false and the alarm cycle to 0 (none chosen).
 */
public class SPreferenceUtils {

    /**
     * Opened once in the constructor; every read and write below goes through it.
     */
    private SharedPreferences sp;

    public SPreferenceUtils(Context context, String fileName) {
        sp = new ShareHelper().share(context, fileName);
    }

    private String getString(String key) {
        return sp.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply returns at once and gives no success result, so a failed disk write is not
        // reported to the caller.
        sp.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // 登录状态
    public boolean getIsLine() {
        // Reads false until setIsLine(true) is called, so a fresh install counts as logged out.
        return getBoolean("is_line");
    }

    public void setIsLine(boolean isLine) {
        putBoolean("is_line", isLine);
    }

    // 验证码
    public String getRegisterVerificationCode() {
        return getString("verification_code");
    }

    /**
     * The code and the mobile number it was sent to use separate keys, so a caller that later
     * compares both has to save both.
     */
    public void saveRegisterVerificationCode(String code) {
        putString("verification_code", code);
    }

    // 接收验证码的手机号
    public String getRegisterMobileNumber() {
        return getString("mobile_number");
    }

    public void saveRegisterMobileNumber(String mobile) {
        putString("mobile_number", mobile);
    }

    // 闹钟时间 HH:mm
    public String getNaoZhongTime() {
        // Stored as plain text and not checked against HH:mm here; an unset value reads as an
        // empty string.
        return getString("nao_zhong_time");
    }

    public void setNaoZhongTime(String time) {
        putString("nao_zhong_time", time);
    }

    // 闹钟周期：1每天，2周一至周五
    public int getNaoZhongStatus() {
        // Any int is stored as given. Values other than 1 and 2 are not rejected here, so readers
        // must handle them.
        return sp.getInt("nao_zhong_status", 0);
    }

    public void setNaoZhongStatus(int status) {
        sp.edit().putInt("nao_zhong_status", status).apply();
    }

    // 闹钟提醒开关
    public boolean getNaoZhongTiXingStatus() {
        return getBoolean("nao_zhong_ti_xing_status");
    }

    public void setNaoZhongTiXingStatus(boolean isStart) {
        putBoolean("nao_zhong_ti_xing_status", isStart);
    }

    // 来电提醒开关
    public boolean getIsStartLaiDianRemind() {
        return getBoolean("is_start_lai_dian_remind");
    }

    public void setIsStartLaiDianRemind(boolean isStart) {
        putBoolean("is_start_lai_dian_remind", isStart);
    }

    // 来电时显示联系人信息
    public boolean getIsShowLinePersonInfo() {
        return getBoolean("is_show_line_person_info");
    }

    public void setIsShowLinePersonInfo(boolean isShow) {
        putBoolean("is_show_line_person_info", isShow);
    }

    // 久坐提醒开关
    public boolean getIsStartJiuZuoTixingStatus() {
        return getBoolean("is_start_jiu_zuo_ti_xing");
    }

    public void setIsStartJiuZuoTixingStatus(boolean isStart) {
        putBoolean("is_start_jiu_zuo_ti_xing", isStart);
    }

    // 久坐提醒开始时间 HH:mm
    public String getJiuZuoTixingStartTime() {
        // Like the alarm time, this is text with no format check, and it is saved independently of
        // the end time below.
        return getString("jiu_zuo_ti_xing_start_time");
    }

    public void setJiuZuoTixingStartTime(String time) {
        putString("jiu_zuo_ti_xing_start_time", time);
    }

    // 久坐提醒结束时间 HH:mm
    public String getJiuZuoTixingEndTime() {
        return getString("jiu_zuo_ti_xing_end_time");
    }

    public void setJiuZuoTixingEndTime(String time) {
        putString("jiu_zuo_ti_xing_end_time", time);
    }

    // 久坐提醒间隔：一小时 / 半小时
    public String getJiuZuoTixingSpaceTime() {
        // Saved as whatever label the caller passes, not as a number of minutes, so readers must
        // compare against the same labels.
        return getString("jiu_zuo_ti_xing_space_time");
    }

    public void setJiuZuoTixingSpaceTime(String spaceTime) {
        putString("jiu_zuo_ti_xing_space_time", spaceTime);
    }
}
