/*
 * Robolectric tests of the registration screen, which drive it through a picked head image, five
 * text fields and the register button, and read the outcome from the latest toast. One test
 * follows the whole path from the login screen's link to a server login with the new account. The
 * other walks the screen's checks in the order it makes them and ends with a mobile the server
 * already has. The helpers all act on `reg`, so each test must build the screen before calling
 * pick or submit.
 */
package com.telvinor.intelligentbracelet.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RegisterActivityTest {
    static {
        // A static initializer runs once when the class loads, so the backend is up before any
        // test posts to it.
        Backend.start();
    }

    /**
     * The screen under test. Each test assigns it first; pick and submit would throw a
     * NullPointerException before that.
     */
    private Activity reg;

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null". It also turns a CharSequence
        // into a String, so equality with a literal holds.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void pick(Uri uri) {
        // The permission is granted before the click because the next lines expect the click to
        // start the picker intent directly.
        shadowOf(reg.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reg.findViewById(R.id.head_iv).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the Uri back as the picker's data, as a gallery app would, into the screen's
        // result handling.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Values must come in the order of ids: phone, password, confirm, nickname, company. Fewer
     * than five throw ArrayIndexOutOfBoundsException. If the click shows no toast, the returned
     * text is whatever toast came before.
     */
    private String submit(String... fields) {
        int[] ids = {R.id.ar_et_phone, R.id.ar_et_password, R.id.ar_et_confirm_password, R.id.ar_et_nickname, R.id.ar_et_company};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) reg.findViewById(ids[i])).setText(fields[i]);
        }
        reg.findViewById(R.id.ar_ll_register).performClick();
        return toast();
    }

    private static File head() {
        // The head file the screen writes after a pick. The first test sees it filled after
        // picking and deleted after a successful registration.
        return new File(Environment.getExternalStorageDirectory(), "user_head_shouhuan.jpg");
    }

    // From login's link, a picked head is decoded and saved, the multipart register is accepted, back to login
    @Test
    public void registerWithPickedHeadThenLogIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        // The register screen is built from the intent that login's link started, so it is opened
        // exactly as the app opens it.
        reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        File png = new File(reg.getExternalCacheDir(), "pick.png");
        // A 40×30 PNG. The width of 40 read back from the ImageView shows that the picked file
        // itself was decoded and displayed.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(Uri.fromFile(png));
        Bitmap shown = ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.head_iv)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertTrue(head().length() > 0);
        // The nickname carries spaces on both sides. The server later returns "小周", so the screen
        // trims it before sending.
        submit("13510000011", "pw1111", "pw1111", " 小周 ", "二厂");
        // The answer arrives asynchronously, so the test waits for the screen to finish rather
        // than asserting at once.
        Backend.waitUntil(reg::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertFalse(head().exists());
        // Logging in directly against the server proves the account was stored. A non-empty
        // headImg proves the image went with the request.
        JSONObject answer = new JSONObject(Backend.post("login/toLogin", "mobile", "13510000011", "password", "pw1111"));
        assertEquals("200", answer.getString("responseState"));
        assertEquals("小周", answer.getJSONObject("data").getString("userName"));
        assertFalse(answer.getJSONObject("data").getString("headImg").isEmpty());
    }

    // An unresolved pick, each field check in order, and the server refusing a registered mobile
    @Test
    public void registerChecksHeadAndFieldsAndRefusesRegisteredMobile() throws Exception {
        // Registers this mobile beforehand so that the last submit meets an existing account.
        Backend.post("login/regist", "mobile", "13510000012", "password", "pw", "userName", "老用户", "unitName", "二厂");
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No head has been picked and every field is valid, yet the head message comes first, so
        // that check runs before the field checks.
        assertEquals("请上传头像！", submit("13510000013", "a", "a", "n", "c"));
        // A content Uri with nothing behind it. The screen cannot resolve a path, shows its error
        // and writes no head file.
        pick(Uri.parse("content://media/external/images/media/9"));
        assertEquals("图片路径错误，请重新选择！", toast());
        assertFalse(head().exists());
        head().getParentFile().mkdirs();
        // An empty file at the head path is enough to pass the head check, so only the file's
        // existence is looked at.
        new FileOutputStream(head()).close();
        // Each submit below breaks exactly one field, in the screen's check order. A blank
        // nickname "  " counts as empty, and the ten-digit "1351000001" fails the mobile check.
        assertEquals("请输入您的手机号码！", submit("", "a", "a", "n", "c"));
        assertEquals("请输入密码！", submit("13510000013", "", "a", "n", "c"));
        assertEquals("请再次输入密码！", submit("13510000013", "a", "", "n", "c"));
        assertEquals("请输入昵称！", submit("13510000013", "a", "a", "  ", "c"));
        assertEquals("请输入单位名称！", submit("13510000013", "a", "a", "n", ""));
        assertEquals("手机号码输入错误！", submit("1351000001", "a", "a", "n", "c"));
        assertEquals("两次输入的密码不一致，请重新输入！", submit("13510000013", "a", "b", "n", "c"));
        // All fields pass the local checks here, including the one-letter password; only the
        // server rejects the mobile.
        submit("13510000012", "a", "a", "n", "c");
        Backend.waitUntil(() -> "该手机号已注册".equals(toast()));
        // After the refusal the screen stays open and starts nothing.
        assertFalse(reg.isFinishing());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
