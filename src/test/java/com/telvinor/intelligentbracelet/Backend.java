/*
 * Test support shared by the app's tests. start launches one stub HTTP server and puts its base
 * URL in the bracelet.server system property, which post reads. waitUntil pumps the Robolectric
 * main looper while polling a condition, post sends form data straight to the server, and logIn
 * registers a user and logs in through the real login screen. texts flattens a view tree into text
 * for assertions. Each test class calls start in a static block before using the rest.
 */
package com.telvinor.intelligentbracelet;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Activity;
import android.widget.EditText;

import com.telvinor.intelligentbracelet.user.LoginActivity;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once for the test JVM and points the app at it; waits for answers. */
public final class Backend {
    /**
     * Stays null until the first start. After that it is kept for the whole JVM and never stopped
     * here.
     */
    public static StubServer server;

    /**
     * The synchronized null check means repeated calls from many test classes start only one
     * server.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // The port the server really uses is read back below, so 0 here leaves the choice to
            // the server.
            server = StubServer.start(0, new File("target/uploads"), new File("stubs/server/posts.json"));
        } catch (Exception e) {
            // An unchecked exception lets the calling static initializers fail their test class.
            throw new IllegalStateException(e);
        }
        // The base URL ends with a slash so paths such as ydsh/... can be appended directly, as
        // post does.
        System.setProperty("bracelet.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Runs the main looper until the condition holds: HTTP answers come from okhttp's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 10-second limit uses the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs all posted main-looper work, then checks the condition. A
            // condition that is already true returns after one idle, so the tests use waitUntil(()
            // -> true) to flush the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once the deadline passes. The 20 ms sleep gives background
            // threads time to deliver.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts a form to the stub server directly (setting up a test's own users and data). */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues alternate key and value, and an odd count throws on the last key. Only values
        // are URL-encoded, so ("a", "x y", "b", "1") becomes a=x+y&b=1.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // setDoOutput makes HttpURLConnection send the request as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bracelet.server") + "ydsh/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The whole body is read as UTF-8. An error status makes getInputStream throw instead of
        // returning text.
        return new String(readAll(c), "UTF-8");
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Registers mobile (password 123456) on the server and logs in through LoginActivity. */
    public static void logIn(String mobile, String userName) throws Exception {
        // The registration reply is ignored. The login and the check below decide whether this
        // succeeded.
        post("login/regist", "mobile", mobile, "password", "123456", "userName", userName, "unitName", "测试单位");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Success means the login screen finishing, after which the saved user must carry the same
        // mobile.
        waitUntil(() -> login.isFinishing());
        assertTrue(mobile.equals(UserInfoUtil.getUserInfoBean(RuntimeEnvironment.getApplication()).getData().getMobile()));
    }

    /** The texts and hints a view tree shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible TextViews and their subclasses add a line, and an empty one shows its hint
        // in brackets. Visibility is checked on this view alone, so children of a hidden group are
        // still visited.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            TextView tv = (TextView) view;
            sb.append(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
