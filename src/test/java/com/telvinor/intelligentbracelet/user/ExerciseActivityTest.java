/*
 * Checks the day, week and month step charts of ExerciseActivity. The day tab builds 24 hourly
 * slots, the week tab 7 starting Monday, and the month tab one per day. Each slot is a child of
 * e_ll_record with a label and a bar whose height follows the steps. Data is seeded through
 * data/insertSports; the second test points the static findSports URL at a closed port and
 * restores it afterwards.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    static {
        Backend.start();
    }

    /**
     * Week labels: month and day, two digits each.
     */
    private static final DateTimeFormatter WEEK = DateTimeFormatter.ofPattern("MM/dd");

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String label(LinearLayout record, int i) {
        return ((TextView) record.getChildAt(i).findViewById(R.id.e_tv_value)).getText().toString();
    }

    private static int bar(LinearLayout record, int i) {
        // The bar height is read from its layout params, so 0 means an empty slot.
        return record.getChildAt(i).findViewById(R.id.e_ll_value).getLayoutParams().height;
    }

    /**
     * Tab 0 means the day view that is already showing at start; otherwise that tab is clicked.
     * The wait ends when the slot count matches, for example 24 for the day view or the month's
     * length.
     */
    private static LinearLayout show(Activity a, int tab, int slots) {
        LinearLayout record = a.findViewById(R.id.e_ll_record);
        if (tab != 0) {
            a.findViewById(tab).performClick();
        }
        Backend.waitUntil(() -> record.getChildCount() == slots);
        return record;
    }

    // Day, week and month totals and bars from the server's aggregation of uploaded steps
    @Test
    public void dayWeekMonthFromUploadedSteps() throws Exception {
        Backend.logIn("13530000811", "运动甲");
        String uid = UserInfoUtil.getUserInfoBean(RuntimeEnvironment.getApplication()).getData().getUid();
        LocalDate today = LocalDate.now();
        // One upload holds two records, 600 steps at 08:00 and 300 at 09:30, given as
        // comma-separated start times and steps; 900 is their total.
        Backend.post("data/insertSports", "uid", uid, "consume", "36.5", "mileage", "0.63", "totalSteps", "900",
                "curTime", today + " 10:00:00", "startTime", today + " 08:00:00," + today + " 09:30:00",
                "steps", "600,300", "sportTime", "0,0");
        Activity a = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
        LinearLayout record = show(a, 0, 24);
        assertEquals("900 0.63 0.50 36.50", text(a, R.id.step_count_tv) + " " + text(a, R.id.gongli_tv) + " "
                + text(a, R.id.sport_minute_tv) + " " + text(a, R.id.qian_ka_tv));
        // Each hour has its own slot labelled H:00. 08:00 lands in slot 8 and 09:30 in slot 9,
        // whose bar is half as tall because 300 is half of 600. Slot 7 stays empty.
        assertEquals("8:00", label(record, 8));
        assertTrue(bar(record, 8) > 0);
        assertEquals(bar(record, 8) / 2, bar(record, 9));
        assertEquals(0, bar(record, 7));

        record = show(a, R.id.e_ll_week, 7);
        // Monday is index 0, so today's slot is the ISO day number minus one; the next index wraps
        // Sunday back to Monday.
        int d = today.getDayOfWeek().getValue() - 1;
        assertEquals(today.format(WEEK), label(record, d));
        assertTrue(bar(record, d) > 0 && bar(record, (d + 1) % 7) == 0);

        record = show(a, R.id.e_ll_month, today.lengthOfMonth());
        // Month slots are indexed by day minus one and labelled month/day without padding, such as
        // 3/7; the next index wraps the last day back to the first.
        d = today.getDayOfMonth() - 1;
        assertEquals(today.getMonthValue() + "/" + today.getDayOfMonth(), label(record, d));
        assertTrue(bar(record, d) > 0 && bar(record, (d + 1) % today.lengthOfMonth()) == 0);
        assertEquals("900", text(a, R.id.step_count_tv));
    }

    // With the server unreachable each tab shows its empty labelled slots and the error toast
    @Test
    public void emptySlotsWhenServerFails() throws Exception {
        Backend.logIn("13530000812", "运动乙");
        String url = BaseParameter.findSports;
        // Port 1 on loopback refuses the connection, so each request fails; the finally block puts
        // the shared static URL back for later tests.
        BaseParameter.findSports = "http://127.0.0.1:1/ydsh/data/findSports";
        try {
            Activity a = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
            LinearLayout record = show(a, 0, 24);
            assertEquals("服务器异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
            assertEquals("0:00 23:00", label(record, 0) + " " + label(record, 23));
            // An empty slot hides its bar.
            assertEquals(View.INVISIBLE, record.getChildAt(5).findViewById(R.id.e_ll_value).getVisibility());

            record = show(a, R.id.e_ll_week, 7);
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                assertEquals(monday.plusDays(i).format(WEEK), label(record, i));
            }

            LocalDate today = LocalDate.now();
            record = show(a, R.id.e_ll_month, today.lengthOfMonth());
            assertEquals(today.getMonthValue() + "/1", label(record, 0));
            assertEquals(today.getMonthValue() + "/" + today.lengthOfMonth(), label(record, today.lengthOfMonth() - 1));
            assertEquals("0", text(a, R.id.step_count_tv));
        } finally {
            BaseParameter.findSports = url;
        }
    }
}
