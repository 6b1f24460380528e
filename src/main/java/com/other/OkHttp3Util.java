/*
 * Sends asynchronous GET requests through one shared OkHttp client and adapts its callback to a
 * two-method interface. The response is closed once onSuccess returns, so callers must read the
 * body inside onSuccess.
 */
package com.other;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttp3Util {
    private static final OkHttpClient CLIENT;

    static {
        // one request at a time per host, so the engine gets commands and status reads in order
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);
        CLIENT = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    private OkHttp3Util() {
    }

    public interface OkHttpCallBack {
        void onFailure(IOException e);

        void onSuccess(Response response) throws IOException;
    }

    /** An asynchronous GET; the callback runs on OkHttp's thread. */
    public static void doGet(String url, OkHttpCallBack callBack) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only network failures and cancellations come here. Any HTTP status, errors
                // included, goes to onSuccess.
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response even when onSuccess throws, so the
                // connection is always released.
                try (response) {
                    callBack.onSuccess(response);
                }
            }
        });
    }
}
