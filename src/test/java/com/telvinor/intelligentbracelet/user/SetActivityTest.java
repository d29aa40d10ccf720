/*
 * Robolectric tests of the profile settings screen, reached through the main screen's me tab. Each
 * row opens a popup whose input and sure button send one field to the server. The test then waits
 * until the five labels read as expected and confirms the stored values with a server login. It
 * also covers a picked head image that is uploaded, logout handed back through the main screen's
 * result handling, and a screen destroyed while an edit is still in flight.
 */
package com.telvinor.intelligentbracelet.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    static {
        // Runs once per class load, before any test.
        Backend.start();
    }

    /**
     * Joins username, nickname, sex, height and weight with spaces and trims the end. Empty
     * trailing labels vanish, so "13530001311 资料甲" means the last three are empty.
     */
    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.username_tv, R.id.nickname_tv, R.id.sex_tv, R.id.height_tv, R.id.weight_tv}) {
            sb.append(((TextView) a.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * An EditText receives value. Any other view, such as the sex choice, is clicked and value
     * goes unused (null). The answer updates the labels asynchronously, so the test waits for the
     * whole line to match.
     */
    private static void edit(Activity a, int row, int field, String value, String shown) {
        a.findViewById(row).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View input = popup.findViewById(field);
        if (input instanceof EditText) {
            ((EditText) input).setText(value);
        } else {
            input.performClick();
        }
        popup.findViewById(R.id.sure_tv).performClick();
        Backend.waitUntil(() -> shown(a).equals(shown));
    }

    // Shows the saved user; popups update server and screen; head image uploads; log out returns to login
    @Test
    public void profileEditsHeadUploadAndLogOut() throws Exception {
        Backend.logIn("13530001311", "资料甲");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_tabbar_wode).performClick();
        // Lets the tab switch finish, then drops any intents started so far, so the next one read
        // is the settings intent.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.shezhi_rl).performClick();
        Intent setIntent = shadowOf(main).getNextStartedActivity();
        // The screen is built with the very intent main started, so receiveResult can later match
        // it.
        Activity a = Robolectric.buildActivity(SetActivity.class, setIntent).setup().get();
        assertEquals("13530001311 资料甲", shown(a));

        edit(a, R.id.nickname_rl, R.id.nickname_et, "资料乙", "13530001311 资料乙");
        edit(a, R.id.sex_rl, R.id.women, null, "13530001311 资料乙 女");
        // The screen adds units to its labels: 170 shows as "170cm". The server answer below holds
        // the same form.
        edit(a, R.id.height_rl, R.id.height_et, "170", "13530001311 资料乙 女 170cm");
        edit(a, R.id.weight_rl, R.id.weight_et, "60", "13530001311 资料乙 女 170cm 60kg");
        String server = Backend.post("login/toLogin", "mobile", "13530001311", "password", "123456");
        for (String field : new String[]{"\"userName\":\"资料乙\"", "\"sex\":\"女\"", "\"height\":\"170cm\"", "\"weight\":\"60kg\""}) {
            assertTrue(server, server.contains(field));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.head_ll).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload completes asynchronously. Once the saved user info holds a head path, the
        // upload has been answered.
        Backend.waitUntil(() -> !UserInfoUtil.getUserInfoBean(a).getData().getHeadImg().isEmpty());
        String head = UserInfoUtil.getUserInfoBean(a).getData().getHeadImg();
        // The path begins with "upload/". Stripping that prefix gives the file under
        // target/uploads, for example "upload/a.jpg" becomes target/uploads/a.jpg, which must not
        // be empty.
        assertTrue(head, new File("target/uploads", head.substring("upload/".length())).length() > 0);

        a.findViewById(R.id.login_out_btn).performClick();
        assertTrue(a.isFinishing());
        // Relays the settings screen's result to main, as the system would. Main then opens login,
        // finishes, and clears the logged-in flag.
        shadowOf(main).receiveResult(setIntent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new SPreferenceUtils(main, "login_status.sp").getIsLine());
    }

    // Leaving while an edit is on its way: its answer is dropped, and the closed screen is not touched.
    @Test
    public void answerAfterLeavingIsDropped() throws Exception {
        Backend.logIn("13530001312", "资料丙");
        ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class).setup();
        c.get().findViewById(R.id.nickname_rl).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.nickname_et)).setText("资料丁");
        popup.findViewById(R.id.sure_tv).performClick();
        // Destroys the screen after the edit was sent but before its answer is handled.
        c.pause().stop().destroy();
        // Waits until OkHttp has no running calls, then runs the main looper so the late callback
        // executes. The test passes as long as nothing throws.
        Backend.waitUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
