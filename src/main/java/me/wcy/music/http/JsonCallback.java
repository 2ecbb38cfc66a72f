package me.wcy.music.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns the reply body into T. A body that does not parse throws here and so reaches onError.
 */
public abstract class JsonCallback<T> extends Callback<T> {
    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body into memory and closes it; Gson gives null for an empty
        // body instead of throwing.
        return new Gson().fromJson(response.body().string(), clazz);
    }
}
