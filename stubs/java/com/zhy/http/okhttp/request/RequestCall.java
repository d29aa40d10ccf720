package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement of the okhttp-utils request call: enqueues on okhttp3, parses on okhttp's thread,
 * answers onResponse / onError on the main thread, unless the call was cancelled by then. A status
 * other than 2xx is an error.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        Call pending = OkHttpUtils.getClient().newCall(request);
        OkHttpUtils.PENDING.add(pending);
        pending.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpUtils.PENDING.remove(call);
                            // A cancelled call gets no answer here, while okhttp-utils passes a
                            // cancelled call to onError.
                            if (!call.isCanceled()) {
                                // The id is always 0 here, where okhttp-utils passes the id set on
                                // the builder.
                                callback.onResponse(result, 0);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.PENDING.remove(call);
                if (!call.isCanceled()) {
                    callback.onError(call, e, 0);
                }
            }
        });
    }
}
