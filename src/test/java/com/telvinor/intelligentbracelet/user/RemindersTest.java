/*
 * Robolectric tests of the reminder screens: call, alarm, sitting and medicine. A bound bracelet
 * is simulated by writing an address into the SDK's preferences. What a screen sends to the
 * bracelet is read back from VeclinkSDK.lastAlarm and lastSitting. The helpers drive the UI: tap
 * toggles a switch and runs the main looper, popupClick clicks inside the newest popup, and
 * pickTime sets the newest dialog's TimePicker and presses its positive button. pickAlarm runs the
 * whole alarm-setting screen and returns the request intent that receiveResult needs.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.suke.widget.SwitchButton;
import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.SetNaoZhongActivity;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.veclink.bracelet.bean.BleAlarmRemindParam;
import com.veclink.bracelet.bean.BleLongSittingRemindParam;
import com.veclink.sdk.VeclinkSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    static {
        // Runs once when the class loads, before the first test.
        Backend.start();
    }

    @Before
    public void clear() {
        // These fields are static and would carry over between tests. Clearing them makes a null
        // assertion mean that nothing was sent in the current test.
        VeclinkSDK.lastAlarm = null;
        VeclinkSDK.lastSitting = null;
    }

    // Unbound the switch toasts and stores nothing; bound and connected it is stored.
    @Test
    public void callReminderStoredOnlyWhenBound() {
        PhoneRemindActivity a = Robolectric.buildActivity(PhoneRemindActivity.class).setup().get();
        tap(a, R.id.switch_button_1);
        // Unbound, the toggle is refused with a toast and the switch goes back off.
        assertEquals("暂无绑定设备，设置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(switchOf(a, R.id.switch_button_1).isChecked());
        // A freshly built screen also shows the switch off, so nothing was stored.
        assertFalse(switchOf(Robolectric.buildActivity(PhoneRemindActivity.class).setup().get(), R.id.switch_button_1).isChecked());
        bind(true);
        a = Robolectric.buildActivity(PhoneRemindActivity.class).setup().get();
        tap(a, R.id.switch_button_1);
        // Once bound, the toggle is stored, and a new screen reads the switch back as on.
        assertTrue(switchOf(Robolectric.buildActivity(PhoneRemindActivity.class).setup().get(), R.id.switch_button_1).isChecked());
    }

    // Cycle popup and time picker store the alarm; the switch sends it to the bracelet.
    @Test
    public void alarmSetAndSent() {
        bind(true);
        AutoRemindActivity auto = Robolectric.buildActivity(AutoRemindActivity.class).setup().get();
        assertEquals("00:00", text(auto, R.id.time_tv));
        // Before any alarm time is set, the screen shows 00:00 and the switch cannot be used.
        assertFalse(switchOf(auto, R.id.switch_button).isEnabled());
        Intent request = pickAlarm(auto, R.id.every_day_tv, 7, 30);
        // The result carries no data, yet the labels change. The screen therefore reads what
        // SetNaoZhongActivity stored, not the result intent.
        shadowOf(auto).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("07:30", text(auto, R.id.time_tv));
        assertEquals("每天", text(auto, R.id.zhou_qi_tv));
        // Setting the time alone sends nothing while the switch is off.
        assertNull(VeclinkSDK.lastAlarm);
        tap(auto, R.id.switch_button);
        BleAlarmRemindParam alarm = VeclinkSDK.lastAlarm;
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minute);
        // For every day all seven entries are 1. The Monday-to-Friday case gives {1,1,1,1,1,0,0},
        // so the first five entries are weekdays and the last two the weekend.
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1}, alarm.week);
        assertEquals(1, alarm.openflag);
        assertEquals("闹铃设置成功", ShadowToast.getTextOfLatestToast());
    }

    // Alarm mapping: a changed cycle is re-sent while on (Monday to Friday), off sends openflag 0, unbound toasts.
    @Test
    public void alarmCycleAndSwitchMapping() {
        bind(true);
        // Pre-stores the time 21:05, the cycle value and the switch state, so the screen opens
        // with its switch already on.
        new SPreferenceUtils(RuntimeEnvironment.getApplication(), "zhou_qi.sp").setNaoZhongTime("21:05");
        new SPreferenceUtils(RuntimeEnvironment.getApplication(), "zhou_qi.sp").setNaoZhongStatus(1);
        new SPreferenceUtils(RuntimeEnvironment.getApplication(), "nao_zhong_switch_btn.sp").setNaoZhongTiXingStatus(true);
        AutoRemindActivity auto = Robolectric.buildActivity(AutoRemindActivity.class).setup().get();
        assertTrue(switchOf(auto, R.id.switch_button).isChecked());
        shadowOf(auto).receiveResult(pickAlarm(auto, R.id.monday_to_friday_tv, 21, 5), Activity.RESULT_OK, null);
        // While the switch is on, a changed cycle is sent again without touching the switch. The
        // send may come later, so the test waits for it.
        Backend.waitUntil(() -> VeclinkSDK.lastAlarm != null);
        assertEquals("每周一至周五", text(auto, R.id.zhou_qi_tv));
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 0, 0}, VeclinkSDK.lastAlarm.week);
        assertEquals(21, VeclinkSDK.lastAlarm.hour);
        assertEquals(5, VeclinkSDK.lastAlarm.minute);
        assertEquals(1, VeclinkSDK.lastAlarm.openflag);
        tap(auto, R.id.switch_button);
        // Turning off sends the same alarm with openflag 0 rather than sending nothing.
        assertEquals(0, VeclinkSDK.lastAlarm.openflag);
        assertEquals("闹铃取消成功", ShadowToast.getTextOfLatestToast());
        bind(false);
        VeclinkSDK.lastAlarm = null;
        // The switch is off and unbound here, so this toggle tries to turn it on. It is refused,
        // nothing is sent and the switch returns to off.
        tap(auto, R.id.switch_button);
        assertEquals("设备未连接，设置无效", ShadowToast.getTextOfLatestToast());
        assertNull(VeclinkSDK.lastAlarm);
        assertFalse(switchOf(auto, R.id.switch_button).isChecked());
    }

    // Start and end times, one-hour interval, switch on sends the setting.
    @Test
    public void sittingReminderSent() {
        bind(true);
        SittingRemindActivity a = Robolectric.buildActivity(SittingRemindActivity.class).setup().get();
        a.findViewById(R.id.sitting_start_linear).performClick();
        pickTime(8, 30);
        a.findViewById(R.id.sitting_end_linear).performClick();
        pickTime(18, 0);
        a.findViewById(R.id.sitting_space_linear).performClick();
        popupClick(R.id.one_hour_tv);
        // All three labels are joined into one string, so a single assertion shows every value if
        // one is wrong.
        assertEquals("08:30\n18:00\n一小时", text(a, R.id.start_time_tv) + "\n" + text(a, R.id.end_time_tv) + "\n" + text(a, R.id.space_time_tv));
        assertNull(VeclinkSDK.lastSitting);
        tap(a, R.id.switch_button);
        BleLongSittingRemindParam p = VeclinkSDK.lastSitting;
        // Field order is interval hour and minute, start, end, then the flag. One hour maps to
        // 1:00, 8:30 to 8 and 30, and 18:00 to 18 and 0.
        assertArrayEquals(new int[]{1, 0, 8, 30, 18, 0, 1},
                new int[]{p.intervalHour, p.intervalMinute, p.startHour, p.startMinute, p.endHour, p.endMinute, p.openFlag});
        assertEquals("设置久坐提醒成功！", ShadowToast.getTextOfLatestToast());
    }

    // Sitting mapping: half hour is 0:30, a new time is sent at once while on, off sends openFlag 0; unbound toasts and stays off.
    @Test
    public void sittingIntervalAndSwitchMapping() {
        bind(true);
        // Pre-stores a switched-on reminder from 22:15 to 23:45 every hour.
        SPreferenceUtils sp = new SPreferenceUtils(RuntimeEnvironment.getApplication(), "jiu_zuo_ti_xing.sp");
        sp.setJiuZuoTixingStartTime("22:15");
        sp.setJiuZuoTixingEndTime("23:45");
        sp.setJiuZuoTixingSpaceTime("一小时");
        sp.setIsStartJiuZuoTixingStatus(true);
        SittingRemindActivity a = Robolectric.buildActivity(SittingRemindActivity.class).setup().get();
        a.findViewById(R.id.sitting_space_linear).performClick();
        popupClick(R.id.half_hour_tv);
        // Changing only the interval sends nothing, even while the switch is on.
        assertNull(VeclinkSDK.lastSitting);
        a.findViewById(R.id.sitting_start_linear).performClick();
        pickTime(21, 10);
        Backend.waitUntil(() -> VeclinkSDK.lastSitting != null);
        BleLongSittingRemindParam p = VeclinkSDK.lastSitting;
        // The next time change sends the stored half-hour interval as 0 hours 30 minutes, the new
        // start 21:10, the old end 23:45 and flag 1.
        assertArrayEquals(new int[]{0, 30, 21, 10, 23, 45, 1},
                new int[]{p.intervalHour, p.intervalMinute, p.startHour, p.startMinute, p.endHour, p.endMinute, p.openFlag});
        tap(a, R.id.switch_button);
        assertEquals(0, VeclinkSDK.lastSitting.openFlag);
        assertEquals("取消久坐提醒成功！", ShadowToast.getTextOfLatestToast());
        // Turns the reminder back on while still bound, so the stored status is on before
        // unbinding.
        tap(a, R.id.switch_button);
        bind(false);
        a = Robolectric.buildActivity(SittingRemindActivity.class).setup().get();
        // Even so, a screen opened after unbinding shows the switch off.
        assertFalse(switchOf(a, R.id.switch_button).isChecked());
        VeclinkSDK.lastSitting = null;
        tap(a, R.id.switch_button);
        assertEquals("设置无效，请先绑定设备！", ShadowToast.getTextOfLatestToast());
        assertNull(VeclinkSDK.lastSitting);
        assertFalse(switchOf(a, R.id.switch_button).isChecked());
        // The refused toggle also writes the stored status back to false.
        assertFalse(sp.getIsStartJiuZuoTixingStatus());
    }

    // The medicine screen opens with its title; back closes it.
    @Test
    public void medicineScreenOpensAndCloses() {
        EatMedicineRemindActivity a = Robolectric.buildActivity(EatMedicineRemindActivity.class).setup().get();
        assertEquals("吃药提醒", text(a, R.id.top_view_title));
        a.findViewById(R.id.top_view_btn_left).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the alarm screen from the started request, chooses a cycle in its popup and a time in
     * its dialog, then leaves with the back button. That must finish the screen with RESULT_OK.
     * The returned request lets receiveResult pair the result with the start.
     */
    private static Intent pickAlarm(AutoRemindActivity auto, int cycle, int hour, int minute) {
        auto.findViewById(R.id.set_naozhong_ll).performClick();
        Intent request = shadowOf(auto).getNextStartedActivity();
        SetNaoZhongActivity set = Robolectric.buildActivity(SetNaoZhongActivity.class, request).setup().get();
        set.findViewById(R.id.zhou_qi_ll).performClick();
        popupClick(cycle);
        set.findViewById(R.id.select_time_ll).performClick();
        pickTime(hour, minute);
        set.findViewById(R.id.top_view_btn_left).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        return request;
    }

    private static void bind(boolean bound) {
        // A null address stands for unbound. commit writes synchronously, so a screen built next
        // reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences(VeclinkSDK.PREFS_NAME, 0).edit()
                .putString(VeclinkSDK.KEY_ADDRESS, bound ? "02:00:00:00:00:01" : null).commit();
    }

    private static void tap(Activity a, int id) {
        // toggle fires the switch's listener as a user tap would.
        switchOf(a, id).toggle();
        // Advances the paused main looper by one second. Work the screen posted with a delay up to
        // that, such as a send or a toast, runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static SwitchButton switchOf(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void popupClick(int id) {
        // Takes the application's latest popup, so it must be called right after the click that
        // opens the wanted popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static void pickTime(int hour, int minute) {
        // The newest dialog is the time picker opened by the click just before. Its positive
        // button, android.R.id.button1, submits the time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TimePicker picker = find(dialog.getWindow().getDecorView());
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Depth-first search of the view tree. It returns the first TimePicker found, or null when
     * there is none; the loop condition skips non-group views at once.
     */
    private static TimePicker find(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
