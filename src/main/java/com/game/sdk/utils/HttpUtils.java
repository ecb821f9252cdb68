/*
 * Every request runs asynchronously on the shared OkHttpClient, and each outcome is handed to
 * deliver, which posts the callback call to the main looper. On a c of 0, onSuccess gets d, or an
 * empty object when d is absent, so callers can use opt getters without null checks. Network
 * failures and unparsable replies both become code -1.
 */
package com.game.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.dialog.Constants;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the platform server. A reply is {"c":0,"m":"","d":{...}}; c other than 0, an
 * unreadable reply or a network failure is an error with its message. Answers come on the main
 * thread.
 */
public class HttpUtils {
    /**
     * Package-visible so that MaiySDKManager's heartbeat WebSocket uses the same client.
     */
    static final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onSuccess(JSONObject d);

        /**
         * Only logs, so callers that pass a lambda for onSuccess get error handling that just
         * logs.
         */
        default void onError(int code, String msg) {
            LogUtil.e("request failed: " + code + " " + msg);
        }
    }

    /** params: names and values in turn. */
    public static void post(String path, Callback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // An odd trailing name is dropped and null values are sent as empty strings; for example,
        // (a, x, b) posts only a=x.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(Constants.BASE_URL + path).post(form.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path.
                try (Response r = response) {
                    // getInt throws when c is missing or not numeric, and the catch below turns
                    // that into a -1 error.
                    JSONObject json = new JSONObject(r.body().string());
                    deliver(callback, json.getInt("c"), json.optString("m"), json.optJSONObject("d"));
                } catch (Exception e) {
                    deliver(callback, -1, "bad reply from " + path + ": " + e.getMessage(), null);
                }
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        // Even when called on the main thread, the runnable runs on a later loop turn, never
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliver(Callback callback, int code, String msg, JSONObject d) {
        runOnMain(() -> {
            if (code == 0) {
                callback.onSuccess(d == null ? new JSONObject() : d);
            } else {
                callback.onError(code, msg);
            }
        });
    }
}
