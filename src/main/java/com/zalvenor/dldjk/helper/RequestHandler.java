/*
 * Turns OkHttp responses and failures into what the request library hands to callbacks.
 * requestSucceed returns the body as unparsed JSON text. requestFail replaces known network errors
 * with IOExceptions carrying user-facing messages and keeps the original exception as the cause.
 */
package com.zalvenor.dldjk.helper;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LifecycleOwner;

import com.base.https.config.IRequestHandler;
import com.zalvenor.dldjk.R;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求处理策略：HTTP 状态正常且返回 JSON 时把 JSON 文本交给回调，否则转成中文提示的异常
 */
public class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("服务器响应异常（" + response.code() + "），请稍后再试");
        }
        ResponseBody body = response.body();
        // An OkHttp body can be read only once, so the text is taken here and reused for both the
        // check and the return value; a missing body counts as empty.
        String text = body == null ? "" : body.string();
        if (text.trim().isEmpty()) {
            throw new IOException("服务器返回数据为空");
        }
        try {
            // nextValue reads only the leading value, so a bare string or number such as 42 fails
            // the check and ends in the parse IOException below.
            Object value = new JSONTokener(text).nextValue();
            if (!(value instanceof org.json.JSONObject) && !(value instanceof org.json.JSONArray)) {
                throw new JSONException("not a JSON object or array");
            }
        } catch (JSONException e) {
            throw new IOException("数据解析异常，请稍后再试", e);
        }
        return text;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, Exception e) {
        // The connection is checked first, so any failure while offline reports the network
        // message whatever its type.
        if (!isNetworkAvailable()) {
            return new IOException(mApplication.getString(R.string.common_network_error), e);
        }
        if (e instanceof SocketTimeoutException) {
            return new IOException("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new IOException("服务器连接失败，请稍后再试", e);
        }
        // Other exceptions pass through unchanged.
        return e;
    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // Without the service the app counts as online, so the exception goes on to the type
            // checks.
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
