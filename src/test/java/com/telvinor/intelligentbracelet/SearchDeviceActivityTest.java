/*
 * Drives the bracelet binding screen under Robolectric against the local backend. Users are
 * registered and logged in through Backend. MainActivity's Bluetooth row leads to the enable
 * request and then to SearchDeviceActivity, where a tapped list row binds the device. The user's
 * sex, age, height and weight that binding sends are read back from VeclinkSDK.lastUserInfo, and
 * Keeper tells whether a band is recorded as bound.
 */
package com.telvinor.intelligentbracelet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veclink.bracelet.bean.BleUserInfoBean;
import com.veclink.hw.bleservice.util.Keeper;
import com.veclink.sdk.VeclinkSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {
    static {
        // Started in a static initializer, so it runs once when the class loads, before the first
        // test.
        Backend.start();
    }

    @Before
    public void clear() {
        // The field is static and outlives a test, so it is cleared here; each test's wait on it
        // then sees only the value that test sends.
        VeclinkSDK.lastUserInfo = null;
    }

    // Bluetooth popup and enable request, scan list, tap binds and sends the saved user's params, unbind.
    @Test
    public void bindFromStatusTabThenUnbind() throws Exception {
        String mobile = "13520000021";
        // Height and weight are posted with units ("182cm", "75kg"), while the asserts below
        // expect the sent bean to hold the bare numbers 182 and 75.
        Backend.post("login/regist", "mobile", mobile, "password", "123456", "userName", "绑定", "unitName", "测试单位");
        Backend.post("login/updateSex", "mobile", mobile, "sex", "男");
        Backend.post("login/updateHeight", "mobile", mobile, "height", "182cm");
        Backend.post("login/updateWeight", "mobile", mobile, "weight", "75kg");
        Backend.logIn(mobile, "绑定");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the adapter still off, this first tap opens the popup rather than the search
        // screen.
        main.findViewById(R.id.bluetooth_connect_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.open_tv).performClick();
        assertFalse(popup.isShowing());
        Intent enable = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Handing RESULT_OK back for the enable request makes MainActivity go on to start
        // SearchDeviceActivity, which the next line checks.
        shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(SearchDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The shadow adapter is switched on here so that the second tap finds Bluetooth enabled
        // and starts the search screen directly; that intent is then used to build the activity.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.findViewById(R.id.bluetooth_connect_rl).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        SearchDeviceActivity s = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup().get();
        // The predicate is already true, so this returns as soon as Backend's own wait step is
        // done; the list checks that follow expect the scan results by then.
        Backend.waitUntil(() -> true);
        ListView list = s.findViewById(R.id.device_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 renders as the device name, then its address, one per line.
        assertEquals("Bracelet-02\n02:00:00:00:00:02\n", Backend.texts(list.getAdapter().getView(1, null, list)));
        shadowOf(list).performItemClick(1);
        // Binding is over once the SDK has received the user info, so the wait is keyed on that
        // field.
        Backend.waitUntil(() -> VeclinkSDK.lastUserInfo != null);
        assertEquals("绑定完成", ShadowToast.getTextOfLatestToast());
        assertTrue(Keeper.getUserHasBindBand(s));
        BleUserInfoBean user = VeclinkSDK.lastUserInfo;
        // Sex "男" is sent as 0.
        assertEquals(0, user.sex);
        assertEquals(23, user.age);
        assertEquals(182f, user.height, 0);
        assertEquals(75f, user.weight, 0);
        // Unbinding must toast and clear the bound flag in Keeper.
        s.findViewById(R.id.jiebang_rl).performClick();
        Backend.waitUntil(() -> true);
        assertEquals("解绑设备完成", ShadowToast.getTextOfLatestToast());
        assertFalse(Keeper.getUserHasBindBand(s));
    }

    // Unbind with nothing bound toasts; a profile without height and weight and with sex 女 sends 1, 23, 170, 60.
    @Test
    public void unbindWithoutBraceletAndDefaultParams() throws Exception {
        String mobile = "13520000022";
        Backend.post("login/regist", "mobile", mobile, "password", "123456", "userName", "默认", "unitName", "测试单位");
        Backend.post("login/updateSex", "mobile", mobile, "sex", "女");
        Backend.logIn(mobile, "默认");
        SearchDeviceActivity s = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        // With no band bound, the unbind row only toasts.
        s.findViewById(R.id.jiebang_rl).performClick();
        assertEquals("暂无绑定设备", ShadowToast.getTextOfLatestToast());
        Backend.waitUntil(() -> true);
        // The profile has only sex "女", so the sent values fall back: sex 1, age 23, height 170
        // and weight 60.
        shadowOf((ListView) s.findViewById(R.id.device_list_view)).performItemClick(0);
        Backend.waitUntil(() -> VeclinkSDK.lastUserInfo != null);
        BleUserInfoBean user = VeclinkSDK.lastUserInfo;
        assertEquals(1, user.sex);
        assertEquals(23, user.age);
        assertEquals(170f, user.height, 0);
        assertEquals(60f, user.weight, 0);
    }
}
