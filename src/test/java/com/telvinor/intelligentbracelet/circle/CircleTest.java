/*
 * Checks the friend-circle tab of MainActivity and the step ranking of FriendCircleListActivity
 * against the local backend. Helpers open the tab, scroll a ListView to its end to ask for the
 * next page, find a ranking row by user name, and render a row as its texts plus a heart glyph.
 * Each wait ends on a UI or HTTP condition, and the main looper is then idled so that pending
 * callbacks reach the views. Steps are seeded through data/insertSports with today's date, which
 * is what the ranking orders by.
 */
package com.telvinor.intelligentbracelet.circle;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.circleutils.bean.CircleItem;
import com.telvinor.intelligentbracelet.model.RankingListDataBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    static {
        // Runs once when the class loads, before any test.
        Backend.start();
    }

    private static ListView circle(Activity main) {
        main.findViewById(R.id.radio_tabbar_pengyouquan).performClick();
        // Idling runs the tab switch and its layout, so the list view exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.circle_list_view);
    }

    /**
     * Reads the CircleItem at position i from the adapter rather than from the views, so rows off
     * screen can be checked too.
     */
    private static String content(ListView list, int i) {
        return ((CircleItem) list.getAdapter().getItem(i)).getContent();
    }

    private static void toEnd(ListView list) {
        // Selecting the last row is how the list reaches its end and asks for the next page.
        list.setSelection(list.getCount() - 1);
        // Waits until OkHttp's shared client has no calls in flight, then idles the main looper so
        // the response callbacks update the adapter.
        Backend.waitUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String uid() {
        return UserInfoUtil.getUserInfoBean(RuntimeEnvironment.getApplication()).getData().getUid();
    }

    /**
     * Uploads one sport record for today. startTime is today plus the given clock time, curTime is
     * fixed at 23:00, and the count goes in both as totalSteps and as steps.
     */
    private static void steps(String uid, String time, int steps) throws Exception {
        Backend.post("data/insertSports", "uid", uid, "consume", "1", "mileage", "1", "totalSteps", "" + steps,
                "curTime", LocalDate.now() + " 23:00:00", "startTime", LocalDate.now() + " " + time, "steps", "" + steps, "sportTime", "0");
    }

    /**
     * Scans the adapter for the user name, scrolls that row into view and returns its child view.
     * The child index is the position minus the first visible one: position 12 with 9 first
     * visible gives child 3. An absent name fails the test with the name as the message.
     */
    private static View row(ListView list, String userName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (userName.equals(((RankingListDataBean.DataBean) list.getAdapter().getItem(i)).getUserName())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(userName);
    }

    private static int rank(ListView list, String userName) {
        // Drops every non-digit from the ranking text, so a label such as "No.3" gives 3.
        return Integer.parseInt(texts(row(list, userName), R.id.ranking_tv).replaceAll("\\D", ""));
    }

    /**
     * Joins the texts of the given views, each followed by a space, then appends ♥ for the
     * zan_heart drawable, ♡ for cancle_zan_heart and ? for anything else. With step_tv at 20001
     * and zan_tv at 0 the result is "20001 0 ♡".
     */
    private static String texts(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        int heart = shadowOf(((ImageView) row.findViewById(R.id.zan_iv)).getDrawable()).getCreatedFromResId();
        return sb.append(heart == R.mipmap.zan_heart ? "♥" : heart == R.mipmap.cancle_zan_heart ? "♡" : "?").toString();
    }

    // The circle tab shows the first page newest first, appends the next page at the end, links to the ranking
    @Test
    public void firstPageNextPageAndRankingLink() throws Exception {
        Backend.logIn("13530001011", "圈友甲");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = circle(main);
        // The first page holds 15 items; the wait stops at 15, and the next line checks that no
        // more arrived.
        Backend.waitUntil(() -> list.getCount() >= 15);
        assertEquals(15, list.getCount());
        assertEquals("今天休息，明天继续。", content(list, 0));
        View first = list.getChildAt(0);
        assertEquals("李阿姨", ((TextView) first.findViewById(R.id.circle_name_tv)).getText().toString());

        toEnd(list);
        // The next page adds 5, for 20 in all. Items 15 to 19 follow the first page's last item at
        // index 14.
        assertEquals(20, list.getCount());
        assertEquals("昨晚深睡三个小时，精神不错。", content(list, 14));
        assertEquals("手环提醒我久坐太久了，起来活动一下。", content(list, 15));
        assertEquals("今天早上跑了五公里，空气真好！", content(list, 19));

        main.findViewById(R.id.circle_ranking_tv).performClick();
        assertEquals(FriendCircleListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // Past the last page nothing is appended, and reaching the end again asks no more
    @Test
    public void noMorePagesAfterTheLast() throws Exception {
        Backend.logIn("13530001012", "圈友乙");
        ListView list = circle(Robolectric.buildActivity(MainActivity.class).setup().get());
        Backend.waitUntil(() -> list.getCount() >= 15);
        toEnd(list);
        // This second end-of-list request gets no rows and toasts. The toast count is then kept to
        // show that going back to the top and to the end again shows no further toast and appends
        // nothing.
        toEnd(list);
        assertEquals(20, list.getCount());
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        toEnd(list);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(20, list.getCount());
    }

    // Ranking by today's steps; pull to refresh reloads it; praise and cancel change count and heart
    @Test
    public void rankingRefreshPraiseAndCancel() throws Exception {
        Backend.post("login/regist", "mobile", "13530001014", "password", "123456", "userName", "排行乙", "unitName", "单位");
        // The uid is cut from the raw login JSON with a regex, so this user's steps can be posted
        // without logging the app in as them.
        String other = Backend.post("login/toLogin", "mobile", "13530001014", "password", "123456").replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
        steps(other, "07:00:00", 20001);
        Backend.logIn("13530001013", "排行甲");
        steps(uid(), "07:00:00", 30001);
        FriendCircleListActivity a = Robolectric.buildActivity(FriendCircleListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        Backend.waitUntil(() -> list.getCount() > 1);
        // At 20001 against 30001 steps the other user ranks below, so its rank number is larger.
        assertTrue(rank(list, "排行乙") > rank(list, "排行甲"));
        assertEquals("20001 0 ♡", texts(row(list, "排行乙"), R.id.step_tv, R.id.zan_tv));

        // Another 20000 steps bring the other user to 40001, past 30001, so after the reload the
        // order must flip.
        steps(other, "08:00:00", 20000);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefreshlayout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read and called. Setting refreshing first makes the wait below end only after the reload
        // turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Backend.waitUntil(() -> !swipe.isRefreshing());
        assertTrue(rank(list, "排行乙") < rank(list, "排行甲"));
        assertEquals("40001 0 ♡", texts(row(list, "排行乙"), R.id.step_tv, R.id.zan_tv));

        row(list, "排行乙").findViewById(R.id.zan_ll).performClick();
        // Praise and cancel each take a server round trip, so both are awaited on the rendered
        // count and heart.
        Backend.waitUntil(() -> texts(row(list, "排行乙"), R.id.zan_tv).equals("1 ♥"));
        row(list, "排行乙").findViewById(R.id.zan_ll).performClick();
        Backend.waitUntil(() -> texts(row(list, "排行乙"), R.id.zan_tv).equals("0 ♡"));
        // A count the server left empty is taken as 0.
        ((RankingListDataBean.DataBean) list.getAdapter().getItem(list.getPositionForView(row(list, "排行乙")))).setPraiseCount("");
        row(list, "排行乙").findViewById(R.id.zan_ll).performClick();
        Backend.waitUntil(() -> texts(row(list, "排行乙"), R.id.zan_tv).equals("1 ♥"));
    }

    // A praise the server refuses (already praised elsewhere) shows its message and leaves count and heart
    @Test
    public void refusedPraiseKeepsCount() throws Exception {
        Backend.logIn("13530001015", "排行丙");
        steps(uid(), "07:00:00", 10001);
        FriendCircleListActivity a = Robolectric.buildActivity(FriendCircleListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        Backend.waitUntil(() -> list.getCount() > 0);
        View row = row(list, "排行丙");
        String spdid = ((RankingListDataBean.DataBean) list.getAdapter().getItem(list.getPositionForView(row))).getSpdid();
        // Praising this row's spdid straight on the server means the server already holds this
        // user's praise while the view still shows 0 and an empty heart, so the tap is refused.
        Backend.post("friends/addTopPraise", "spdid", spdid, "uid", uid(), "type", "1");
        row.findViewById(R.id.zan_ll).performClick();
        Backend.waitUntil(() -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        // Count and heart stay as they were before the tap.
        assertEquals("0 ♡", texts(row(list, "排行丙"), R.id.zan_tv));
    }
}
