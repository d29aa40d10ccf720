/*
 * Tests the password-reset screen. submit fills the phone, new password and confirmation fields,
 * taps the button and returns the latest toast. login asks the backend directly, so the stored
 * password can be checked apart from the app. The activity under test sits in a field that submit
 * acts on, so each test must set it first.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.widget.EditText;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    static {
        Backend.start();
    }

    private Activity reset;

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private String submit(String phone, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) reset.findViewById(R.id.edit_login_password)).setText(password);
        ((EditText) reset.findViewById(R.id.edit_confirm_password)).setText(confirm);
        reset.findViewById(R.id.login_btn).performClick();
        return toast();
    }

    private static String login(String mobile, String password) throws Exception {
        JSONObject answer = new JSONObject(Backend.post("login/toLogin", "mobile", mobile, "password", password));
        // Joins responseState and msg, e.g. "200 登录成功".
        return answer.getString("responseState") + " " + answer.getString("msg");
    }

    // From login's link, the new password reaches the server, the screen returns to login, the old password fails
    @Test
    public void resetStoresNewPasswordAndReturnsToLogin() throws Exception {
        Backend.post("login/regist", "mobile", "13510000021", "password", "old111", "userName", "小赵", "unitName", "三厂");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_btn).performClick();
        // The reset screen is built from the intent that the login screen started, so it opens the
        // way the link opens it.
        reset = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        submit("13510000021", "new222", "new222");
        // The request is asynchronous; the screen finishing marks its end.
        Backend.waitUntil(reset::isFinishing);
        assertEquals("修改成功！", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals("200 登录成功", login("13510000021", "new222"));
        assertEquals("400 密码错误", login("13510000021", "old111"));
    }

    // Each field check in order and the server refusing an unknown mobile
    @Test
    public void resetChecksFieldsAndRefusesUnknownMobile() throws Exception {
        reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Checks run in this order: empty phone, empty password, empty confirmation, a 12-digit
        // phone, then a mismatch. Each case leaves only the field under test wrong.
        assertEquals("请输入您的手机号码！", submit("", "a", "a"));
        assertEquals("请输入密码！", submit("13510000022", "", "a"));
        assertEquals("请再次输入密码！", submit("13510000022", "a", ""));
        assertEquals("手机号码输入错误！", submit("135100000222", "a", "a"));
        assertEquals("两次输入密码不一致，请重新输入！", submit("13510000022", "a", "b"));
        // Every field passes the local checks, so the request goes out and the server refuses the
        // unregistered number.
        submit("13510000022", "a", "a");
        Backend.waitUntil(() -> "该手机号未注册".equals(toast()));
        // After the refusal the screen stays open and starts nothing.
        assertFalse(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
