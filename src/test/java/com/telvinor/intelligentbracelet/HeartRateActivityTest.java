/*
 * Robolectric tests for the heart-rate screen against the stub server's data. They cover the day
 * list and its range buttons, switching between the day, week and month fragments, closing, and
 * recreation. assertShown flushes the looper, then requires exactly one unhidden fragment in the
 * manager, of the expected class.
 */
package com.telvinor.intelligentbracelet;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.telvinor.intelligentbracelet.fragment.HeartRateDayFragment;
import com.telvinor.intelligentbracelet.fragment.HeartRateMonthFragment;
import com.telvinor.intelligentbracelet.fragment.HeartRateWeekFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {
    static {
        Backend.start();
    }

    // The day list shows entry 1, text_N shows entries N..1 newest first; week and month tabs switch.
    @Test
    public void dayRangesAndTabs() {
        HeartRateActivity a = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // texts flattens a row into its date, time, value and unit lines, each ending in a
        // newline.
        assertEquals("6月1号\n15:09\n40\n次/分\n", Backend.texts(list.getAdapter().getView(0, null, list)));
        // After text_3, rows run newest first, so row 0 is the third day and row 2 the first.
        a.findViewById(R.id.text_3).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Backend.texts(list.getAdapter().getView(0, null, list)).startsWith("6月3号"));
        assertTrue(Backend.texts(list.getAdapter().getView(2, null, list)).startsWith("6月1号"));
        a.findViewById(R.id.week_ll).performClick();
        assertShown(a, HeartRateWeekFragment.class);
        a.findViewById(R.id.month_ll).performClick();
        assertShown(a, HeartRateMonthFragment.class);
        a.findViewById(R.id.day_ll).performClick();
        assertShown(a, HeartRateDayFragment.class);
        a.findViewById(R.id.close_rl).performClick();
        assertTrue(a.isFinishing());
    }

    // Recreated (say after a rotation) it takes back its fragments and shows the day tab alone; a recreated day view lists entry 1 once.
    @Test
    public void recreationAddsNoFragmentTwice() {
        ActivityController<HeartRateActivity> c = Robolectric.buildActivity(HeartRateActivity.class).setup();
        c.get().findViewById(R.id.week_ll).performClick();
        // recreate destroys the activity and rebuilds it from its saved state.
        HeartRateActivity a = c.recreate().get();
        assertShown(a, HeartRateDayFragment.class);
        // Only the day and week fragments existed before recreating, so a count of two shows that
        // none was added again.
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        Fragment day = a.getSupportFragmentManager().getFragments().get(0);
        assertEquals(HeartRateDayFragment.class, day.getClass());
        // Detaching and attaching rebuilds the day fragment's view. A count of 1 shows the rebuilt
        // view does not list the entry twice.
        a.getSupportFragmentManager().beginTransaction().detach(day).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(day).commitNow();
        assertEquals(1, ((ListView) day.getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    private static void assertShown(HeartRateActivity a, Class<?> shown) {
        // waitUntil with a condition that is already true just runs the pending main-looper work
        // once.
        Backend.waitUntil(() -> true);
        int visible = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            visible += f.isHidden() ? 0 : 1;
            // Every fragment must be visible exactly when its class is the expected one. The count
            // below also rules out none being visible.
            assertEquals(f.getClass() == shown, !f.isHidden());
        }
        assertEquals(1, visible);
    }
}
