/*
 * Sends one JSON POST through the global EasyConfig. request() builds the URL from the host and
 * api path, adds the configured headers and enqueues the call on OkHttp. Network failures are
 * retried up to the configured count with the same request; the final failure, or any exception
 * the handler throws while parsing, is converted by the handler's requestFail. Both outcomes are
 * posted to the main thread and dropped if the lifecycle is destroyed by then. api() and json()
 * must come before request(), which reads them once.
 */
package com.base.https.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.base.https.EasyConfig;
import com.base.https.Logger;
import com.base.https.listener.OnHttpListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Post 请求：以 JSON 为请求体，发往 主机地址 + 接口路径
 */
public final class PostRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycle;
    private String mApi = "";
    /**
     * Sent as is when json() is never called, so the body is then an empty JSON object.
     */
    private String mJson = "{}";

    public PostRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    /**
     * 接口路径
     */
    public PostRequest api(String api) {
        mApi = api;
        return this;
    }

    /**
     * 请求体参数，以 JSON 发送
     */
    public PostRequest json(Map<?, ?> map) {
        // A new Gson for each call; a null map becomes the JSON text null.
        mJson = new Gson().toJson(map);
        return this;
    }

    /**
     * 发起请求，结果在主线程回调
     */
    @SuppressWarnings("unchecked")
    public <T> void request(OnHttpListener<T> listener) {
        // Throws if into() has not run, before any network work starts.
        EasyConfig config = EasyConfig.getInstance();
        String url = joinUrl(config.getServer().getHost(), mApi);

        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, mJson));
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                // header() replaces an earlier value with the same name; entries with a null name
                // or value are skipped.
                builder.header(header.getKey(), header.getValue());
            }
        }
        Request request = builder.build();
        Logger.d("PostRequest " + url + "\n" + mJson);

        config.getClient().newCall(request).enqueue(new Callback() {

            // The counter lives in this one callback object, which is re-enqueued for every retry,
            // so it counts across all attempts; for example a retry count of 2 gives up to three
            // attempts.
            private int mRetried;

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // 网络异常时按配置的次数重试
                if (mRetried < config.getRetryCount() && !call.isCanceled()) {
                    mRetried++;
                    Logger.d("PostRequest retry " + mRetried + ": " + url);
                    // The same Request is reused; only a new Call is made.
                    config.getClient().newCall(request).enqueue(this);
                    return;
                }
                fail(config, listener, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Object result;
                // try-with-resources closes the response after the handler reads it, also when the
                // handler throws.
                try (Response r = response) {
                    result = config.getHandler().requestSucceed(mLifecycle, r);
                } catch (Exception e) {
                    fail(config, listener, e);
                    return;
                }
                Logger.d("PostRequest " + url + " -> " + result);
                // The unchecked cast is only checked when the listener uses the value, on the main
                // thread.
                post(() -> listener.onSucceed((T) result));
            }
        });
    }

    /**
     * Runs on OkHttp's thread; only the listener call moves to the main thread.
     */
    private <T> void fail(EasyConfig config, OnHttpListener<T> listener, Exception e) {
        Exception exception = config.getHandler().requestFail(mLifecycle, e);
        Logger.d("PostRequest fail: " + exception.getMessage());
        post(() -> listener.onFail(exception));
    }

    /**
     * 切到主线程回调；页面已销毁时不再回调
     */
    private void post(Runnable runnable) {
        MAIN_HANDLER.post(() -> {
            // Checked when the posted task runs, not when it is posted, so a page destroyed while
            // the result waited in the queue gets nothing; a null lifecycle always gets the
            // callback.
            if (mLifecycle != null && mLifecycle.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            runnable.run();
        });
    }

    private static String joinUrl(String host, String api) {
        if (api == null || api.isEmpty()) {
            return host;
        }
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        if (host.endsWith("/") && api.startsWith("/")) {
            return host + api.substring(1);
        }
        if (!host.endsWith("/") && !api.startsWith("/")) {
            return host + "/" + api;
        }
        return host + api;
    }
}
