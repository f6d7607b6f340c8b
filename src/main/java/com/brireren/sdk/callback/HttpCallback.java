/*
 * The start and end hooks do nothing unless overridden. Subclasses must supply the success and
 * error handlers.
 */
package com.brireren.sdk.callback;

/**
 * 网络请求回调，XmRequest 在主线程回调
 */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
