/*
 * A Robolectric test of the main screen's me tab. Its three reminder labels follow the stored
 * switch states, its rows open the reminder and settings screens, and the medicine row only shows
 * a toast. It ends with a call reminder turned on in its own screen and the result handed back,
 * after which the tab shows the call status as on.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.veclink.sdk.VeclinkSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    static {
        // Runs once when the class loads.
        Backend.start();
    }

    /**
     * Reads the call, alarm and sitting labels in that order, separated by spaces.
     */
    private static String statuses(Activity main) {
        return ((TextView) main.findViewById(R.id.laidian_isstart_tv)).getText() + " "
                + ((TextView) main.findViewById(R.id.naozhong_isstart_tv)).getText() + " "
                + ((TextView) main.findViewById(R.id.jiuzuo_isstart_tv)).getText();
    }

    /**
     * Clicks a row and checks that it started the expected screen. The returned intent is needed
     * to build that screen and to hand its result back.
     */
    private static Intent open(Activity main, int row, Class<?> screen) {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Reminder statuses from the reminder screens' files, each row opens its screen, the medicine row toasts
    @Test
    public void meTabStatusesRowsAndMedicineToast() throws Exception {
        Backend.logIn("13530001211", "我的甲");
        Application app = RuntimeEnvironment.getApplication();
        // Only the alarm and sitting reminders are stored as on, in the files their screens use,
        // so the expected line is "未开启 已开启 已开启". The bound device lets the call toggle below be
        // stored.
        new SPreferenceUtils(app, "nao_zhong_switch_btn.sp").setNaoZhongTiXingStatus(true);
        new SPreferenceUtils(app, "jiu_zuo_ti_xing.sp").setIsStartJiuZuoTixingStatus(true);
        app.getSharedPreferences(VeclinkSDK.PREFS_NAME, 0).edit().putString(VeclinkSDK.KEY_NAME, "Bracelet-01")
                .putString(VeclinkSDK.KEY_ADDRESS, "02:00:00:00:00:01").commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops any intents started during setup, so each open call reads the intent from its own
        // click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.radio_tabbar_wode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未开启 已开启 已开启", statuses(main));

        open(main, R.id.naozhong_linear, AutoRemindActivity.class);
        open(main, R.id.jiuzhou_linear, SittingRemindActivity.class);
        open(main, R.id.shezhi_rl, SetActivity.class);
        main.findViewById(R.id.yongyao_linear).performClick();
        assertEquals("该功能暂未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
        // The medicine row starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent intent = open(main, R.id.laidian_linear, PhoneRemindActivity.class);
        Activity phone = Robolectric.buildActivity(PhoneRemindActivity.class, intent).setup().get();
        ((SwitchButton) phone.findViewById(R.id.switch_button_1)).toggle();
        shadowOf(Looper.getMainLooper()).idle();
        // A back key down and up finishes the screen, as the finishing check confirms.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowActivity back = shadowOf(phone);
        assertEquals(true, phone.isFinishing());
        // Hands the call screen's result back to main, which refreshes the call label to on.
        shadowOf(main).receiveResult(intent, back.getResultCode(), back.getResultIntent());
        assertEquals("已开启 已开启 已开启", statuses(main));
    }
}
