/*
 * The owner passed to post is ignored, so answers still arrive after the owner is destroyed,
 * unlike the library, which ties requests to that lifecycle.
 */
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the HTTP library (not served by any registry reached here): posts the api's fields as
 * JSON with OkHttp and parses the answer with Gson into the type that the listener's class
 * declares, delivering the result or the failure on the main thread.
 */
public final class EasyHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest();
    }

    public static final class PostRequest {
        private IRequestApi api;

        public PostRequest api(IRequestApi api) {
            this.api = api;
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void request(OnHttpListener listener) {
            Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Handler main = new Handler(Looper.getMainLooper());
            RequestBody body = RequestBody.create(GSON.toJson(api), MediaType.get("application/json; charset=utf-8"));
            CLIENT.newCall(new Request.Builder().url(api.getApi()).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> listener.onHttpFail(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        Object result = GSON.fromJson(response.body().string(), type);
                        main.post(() -> listener.onHttpSuccess(result));
                    } catch (Exception e) {
                        main.post(() -> listener.onHttpFail(e));
                    }
                }
            });
        }
    }
}
