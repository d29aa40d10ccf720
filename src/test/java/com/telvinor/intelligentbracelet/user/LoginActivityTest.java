/*
 * Tests LoginActivity as the launcher under MyApplication. With no saved user the form shows, and
 * a saved login skips straight to MainActivity. A right password stores the server's user, while
 * failed field checks, server refusals and a lost network all leave the screen open. submit fills
 * both fields, taps login and returns the latest toast as a string.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.telvinor.intelligentbracelet.Backend;
import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.MyApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static {
        Backend.start();
    }

    private Activity login;

    private String submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String next(Activity a) {
        // Class name of the next activity started by a; with none started, getComponent is called
        // on null and throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // The launcher under MyApplication shows the form; after a login the next start skips to the main screen
    @Test
    public void startShowsFormThenSavedLoginSkipsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // No user is saved yet, so the form stays up and nothing is started.
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.edit_login_phone).isShown() && login.findViewById(R.id.login_btn).isShown());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        Backend.logIn("13510000001", "启动");
        // Once Backend.logIn has saved a user, building the launcher again finishes it at once and
        // starts MainActivity.
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login));
    }

    // The right password saves the server's user and opens the main screen
    @Test
    public void logInSavesUserAndOpensMain() throws Exception {
        Backend.post("login/regist", "mobile", "13510000002", "password", "pw2222", "userName", "小李", "unitName", "一厂");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit("13510000002", "pw2222");
        // Login is asynchronous; the screen finishing marks its end.
        Backend.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        UserBean.DataBean user = UserInfoUtil.getUserInfoBean(login).getData();
        assertEquals("13510000002", user.getMobile());
        assertEquals("小李", user.getUserName());
        // The uid comes from the server, so only its presence is checked.
        assertFalse(user.getUid().isEmpty());
    }

    // Empty phone, empty password, bad phone, no network; wrong password and unknown mobile show the server's message
    @Test
    public void loginChecksFieldsAndShowsServerRefusals() throws Exception {
        Backend.post("login/regist", "mobile", "13510000003", "password", "pw3333", "userName", "小王", "unitName", "一厂");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Local checks run in order: empty phone, empty password, then a number that fails the
        // format check (ten digits starting with 2).
        assertEquals("手机号不能为空", submit("", "pw3333"));
        assertEquals("密码不能为空", submit("13510000003", ""));
        assertEquals("手机号码输入错误，请重新输入！", submit("2351000000", "pw3333"));
        // A wrong password and an unknown mobile both go to the server, whose msg is shown, so
        // each one is awaited.
        submit("13510000003", "pw3334");
        Backend.waitUntil(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        submit("13510000004", "pw3333");
        Backend.waitUntil(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // With no active network the check fails before any request is made, so the toast appears
        // right away.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络连接异常，请检查网络设置！", submit("13510000003", "pw3333"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No login in this test succeeded, so the saved user has no data.
        assertNull(UserInfoUtil.getUserInfoBean(login).getData());
    }
}
