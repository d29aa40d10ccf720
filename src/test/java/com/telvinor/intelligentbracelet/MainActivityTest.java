/*
 * Robolectric test of the main screen's three bottom tabs, run after logging in through Backend.
 * Each click must leave one visible fragment in the main container and switch the three tab icons.
 * assertTab flushes the looper, finds the single unhidden fragment in main_framlayout, and
 * compares each icon's background resource in the fixed order jilu, pengyouquan, wode.
 */
package com.telvinor.intelligentbracelet;

import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.telvinor.intelligentbracelet.circle.CircleFragment;
import com.telvinor.intelligentbracelet.message.MessageFragment;
import com.telvinor.intelligentbracelet.user.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        Backend.start();
    }

    // Each tab shows its fragment alone, and only its icon is the selected one.
    @Test
    public void tabsSwitchAndIconsFollow() throws Exception {
        // Logs in before the activity is built, so the screen starts with a saved user.
        Backend.logIn("13520000001", "主页");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTab(main, MessageFragment.class, R.mipmap.zhuangtai_enable, R.mipmap.pengyouquan, R.mipmap.wode);
        main.findViewById(R.id.radio_tabbar_pengyouquan).performClick();
        assertTab(main, CircleFragment.class, R.mipmap.zhuangtai, R.mipmap.pengyouquan_enable, R.mipmap.wode);
        ListView posts = main.findViewById(R.id.circle_list_view);
        // The circle list fills from the server on other threads, so the test waits for at least
        // one post.
        Backend.waitUntil(() -> posts.getAdapter().getCount() > 0);
        main.findViewById(R.id.radio_tabbar_wode).performClick();
        assertTab(main, UserFragment.class, R.mipmap.zhuangtai, R.mipmap.pengyouquan, R.mipmap.wode_enable);
        assertEquals("未开启", ((TextView) main.findViewById(R.id.laidian_isstart_tv)).getText().toString());
        main.findViewById(R.id.radio_tabbar_jilu).performClick();
        assertTab(main, MessageFragment.class, R.mipmap.zhuangtai_enable, R.mipmap.pengyouquan, R.mipmap.wode);
        // Recreated (say after a rotation) it takes back its fragments and shows the first tab alone.
        main.findViewById(R.id.radio_tabbar_pengyouquan).performClick();
        // recreate rebuilds the activity while the circle tab is selected. The first tab must then
        // be shown again, not the circle one.
        assertTab(controller.recreate().get(), MessageFragment.class, R.mipmap.zhuangtai_enable, R.mipmap.pengyouquan, R.mipmap.wode);
    }

    private static void assertTab(MainActivity main, Class<?> shown, int... icons) {
        Backend.waitUntil(() -> true);
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the main container count, so any other fragments the manager holds
            // are ignored.
            if (f.getId() == R.id.main_framlayout && !f.isHidden()) {
                assertNull(visible);
                visible = f.getClass();
            }
        }
        assertEquals(shown, visible);
        int[] ids = {R.id.jilu_image, R.id.pengyouquan_image, R.id.wode_image};
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId gives the drawable resource a background was loaded from. icons
            // must be passed in jilu, pengyouquan, wode order.
            assertEquals(icons[i], shadowOf(main.findViewById(ids[i]).getBackground()).getCreatedFromResId());
        }
    }
}
