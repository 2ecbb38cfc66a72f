/*
 * Stand-in for com.zhy:okhttputils' request builder: sends the request with OkHttpUtils' client
 * and hands the result to the callback on the main thread.
 */
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    private final Request.Builder request = new Request.Builder();

    public T url(String url) {
        request.url(url);
        return (T) this;
    }

    public T addHeader(String key, String value) {
        request.addHeader(key, value);
        return (T) this;
    }

    /**
     * Returns the builder itself, unlike okhttputils, where build() gives a RequestCall that then
     * runs execute.
     */
    public T build() {
        return (T) this;
    }

    protected Request.Builder request() {
        return request;
    }

    /**
     * Every callback here gets id 0, and no onBefore or onAfter is called, unlike okhttputils.
     */
    public <R> void execute(final Callback<R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.client.newCall(request().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    R result = callback.parseNetworkResponse(r, 0);
                    main.post(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
