package com.telvinor.intelligentbracelet.user;

import android.app.Activity;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import tech.ralvevan.suitlines.Unit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {
    static {
        Backend.start();
    }

    private static List<List<Unit>> lines(Activity a, int id) {
        return ReflectionHelpers.getField(a.findViewById(id), "mLines");
    }

    private static String point(List<List<Unit>> lines, int i) {
        // Renders point i as its x label, light value and deep value, e.g. "7 4.0 2.5".
        return lines.get(0).get(i).getXLabel() + " " + lines.get(0).get(i).getValue() + " " + lines.get(1).get(i).getValue();
    }

    // No sleep gives the "no record" toast; uploaded nights fill the month and year charts (light, then deep)
    @Test
    public void monthAndYearChartsFromUploadedSleep() throws Exception {
        Backend.logIn("13530000911", "睡眠甲");
        Robolectric.buildActivity(HistoryRecordActivity.class).setup();
        Backend.waitUntil(() -> "暂无睡眠记录！".equals(ShadowToast.getTextOfLatestToast()));

        String uid = UserInfoUtil.getUserInfoBean(RuntimeEnvironment.getApplication()).getData().getUid();
        LocalDate today = LocalDate.now();
        // The second night is yesterday, or tomorrow on the 1st, so both nights fall in the
        // current month.
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        Backend.post("data/insertSleep", "uid", uid, "sleep_testTime", today + " 08:00:00", "deepSleep", "2.5", "lightSleep", "4.0");
        Backend.post("data/insertSleep", "uid", uid, "sleep_testTime", other + " 08:00:00", "deepSleep", "1.5", "lightSleep", "5.0");
        Activity a = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        // The wait ends once the year chart has both lines; the month chart is read after that.
        Backend.waitUntil(() -> lines(a, R.id.suitlines2).size() == 2);

        List<List<Unit>> month = lines(a, R.id.suitlines1);
        assertEquals(today.lengthOfMonth(), month.get(0).size());
        // Month points are indexed by day minus one.
        assertEquals(today.getDayOfMonth() + " 4.0 2.5", point(month, today.getDayOfMonth() - 1));
        assertEquals(other.getDayOfMonth() + " 5.0 1.5", point(month, other.getDayOfMonth() - 1));
        List<List<Unit>> year = lines(a, R.id.suitlines2);
        assertEquals(12, year.get(1).size());
        // This month's year point averages the two nights: light (4.0 + 5.0) / 2 = 4.5 and deep
        // (2.5 + 1.5) / 2 = 2.0.
        assertEquals(today.getMonthValue() + " 4.5 2.0", point(year, today.getMonthValue() - 1));
    }
}
