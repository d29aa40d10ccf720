package com.telvinor.intelligentbracelet;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once for the test JVM and points the app at it; waits for answers. */
public final class Backend {
    public static StubServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = StubServer.start(0, new File("target/uploads"), new File("stubs/server/posts.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("bracelet.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Runs the main looper until the condition holds: HTTP answers come from okhttp's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts and hints a view tree shows, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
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
