/*
 * Result hooks for a request: onSuccess or onFail, then onFinish.
 */
package me.wcy.music.http;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T response);

    public abstract void onFail(Exception e);

    public void onFinish() {

    }
}
