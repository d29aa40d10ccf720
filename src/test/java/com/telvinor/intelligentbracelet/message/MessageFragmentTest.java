/*
 * Feeds sport and sleep records through VeclinkSDK's static lists, saves a band address and turns
 * Bluetooth on, then checks the totals MainActivity shows and the values uploaded to the backend.
 * Both lists are cleared before each test because they are static. find polls the backend's JSON
 * and returns "" until a value is present, which lets the waits spin until the upload lands.
 */
package com.telvinor.intelligentbracelet.message;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.veclink.bracelet.bean.DeviceSleepData;
import com.veclink.bracelet.bean.DeviceSportData;
import com.veclink.sdk.VeclinkSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    static {
        Backend.start();
    }

    @Before
    public void boundBracelet() {
        // Saving an address under the SDK's preference key and enabling the shadow adapter makes
        // the screen treat a band as bound and reachable.
        VeclinkSDK.sportRecords.clear();
        VeclinkSDK.sleepRecords.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences(VeclinkSDK.PREFS_NAME, 0).edit()
                .putString(VeclinkSDK.KEY_ADDRESS, "02:00:00:00:00:01").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    // Today's steps and last night's sleep are summed, shown and uploaded.
    @Test
    public void syncShowsSumsAndUploads() throws Exception {
        Backend.logIn("13520000031", "同步");
        // Only today's records count: 1000 + 500 gives 1500, and yesterday's 9999 is left out.
        VeclinkSDK.sportRecords.add(new DeviceSportData(day(0) + "080000", 1000));
        VeclinkSDK.sportRecords.add(new DeviceSportData(day(0) + "103000", 500));
        VeclinkSDK.sportRecords.add(new DeviceSportData(day(-1) + "230000", 9999));
        // Each sleep record is a date, a minute of the day, a length in minutes and a state; 1300
        // is 21:40 yesterday. The total is 60 + 45 + 30 = 135 minutes, or 2.25 hours, shown as
        // 2.3. Deep sleep is 90 minutes (1.5); light is 45 minutes (0.75), shown as 0.8.
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(-1), 1300, 60, 0));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(0), 100, 45, 1));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(0), 300, 30, 0));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> true);
        assertEquals("1500步", text(main, R.id.sport_bushu));
        // 0.72 km and 75.0 calories for 1500 steps match 0.48 m and 0.05 calories per step.
        assertEquals("0.72", text(main, R.id.sport_gongli));
        assertEquals("75.0卡路里", text(main, R.id.ka_lu_li_tv));
        assertEquals("1500步 | 0.72公里", text(main, R.id.xingzoujuli));
        assertEquals("2.3小时", text(main, R.id.sleep_duration));
        assertEquals("1.5", text(main, R.id.sleep_shendu_time));
        assertEquals("0.8", text(main, R.id.sleep_qiandu_time));
        String uid = UserInfoUtil.getUserInfoBean(main).getData().getUid();
        // Index into the month array: the day of the month minus one, so 0 on the 1st.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // find returns "" until the upload is stored, so the wait polls both the sport sum and
        // today's sleep entry.
        Backend.waitUntil(() -> "1500".equals(find("data/findSports", uid, "sportSum", -1, "totalSteps"))
                && "1.5".equals(find("data/findSleepData", uid, "month", today, "deepSleep")));
        assertEquals("0.8", find("data/findSleepData", uid, "month", today, "lightSleep"));
    }

    // Sleep window: yesterday strictly after 21:00 and today before 09:00; state 0 deep, 1 light, others only in the total.
    @Test
    public void sleepWindowBoundsAndStates() throws Exception {
        Backend.logIn("13520000032", "睡眠");
        // 1260 is exactly 21:00 and is left out, while 1261 adds 10 deep. 540 is 09:00 and is left
        // out, while 539 adds 20 light. The state-2 record adds 30 to the total only. That gives a
        // total of 60 minutes (1.0 h), deep 10 minutes (0.17, shown 0.2) and light 20 minutes
        // (0.33, shown 0.3).
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(-1), 1260, 100, 0));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(-1), 1261, 10, 0));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(0), 300, 30, 2));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(0), 539, 20, 1));
        VeclinkSDK.sleepRecords.add(new DeviceSleepData(day(0), 540, 200, 1));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> true);
        assertEquals("1.0小时", text(main, R.id.sleep_duration));
        assertEquals("0.2", text(main, R.id.sleep_shendu_time));
        assertEquals("0.3", text(main, R.id.sleep_qiandu_time));
        // No sport records gives zero steps and 0.0 km.
        assertEquals("0步 | 0.0公里", text(main, R.id.xingzoujuli));
    }

    // A phone without Bluetooth: the tab opens saying Bluetooth is off, and the bind row asks to turn it on.
    @Test
    public void noBluetoothAdapter() {
        // Reports the device as having no Bluetooth before the activity starts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("蓝牙未开启，无法同步数据，请先开启蓝牙", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bluetooth_connect_rl).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats today shifted by offset days as yyyyMMdd, so the records fall on today or yesterday
     * whatever day the test runs.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * Posts the uid with type 1 and reads data. A negative index reads part as an object;
     * otherwise it reads element index of the part array. Any failure, such as a key that is not
     * there before the upload, returns "".
     */
    private static String find(String path, String uid, String part, int index, String field) {
        try {
            JSONObject data = new JSONObject(Backend.post(path, "uid", uid, "type", "1")).getJSONObject("data");
            return (index < 0 ? data.getJSONObject(part) : data.getJSONArray(part).getJSONObject(index)).getString(field);
        } catch (Exception e) {
            return "";
        }
    }
}
