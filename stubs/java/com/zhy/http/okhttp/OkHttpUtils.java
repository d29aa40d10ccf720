package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Replacement of the okhttp-utils HTTP helper (not served here), written from this project's
 * callers: holds the client given at start and hands every request on to okhttp3.
 */
public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    /** The calls whose answer has not yet reached their callback. */
    public static final List<Call> PENDING = new CopyOnWriteArrayList<>();
    private static OkHttpClient client;

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** Cancels the unanswered calls built with this tag; a cancelled call answers nothing. */
    public void cancelTag(Object tag) {
        for (Call call : PENDING) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
