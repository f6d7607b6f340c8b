/*
 * Payment outcome for the game: success with no data, or failure with a message.
 */
package com.brireren.sdk.callback;

/**
 * 支付回调
 */
public interface PayCallBack {
    void onSuccess();

    void onError(String msg);
}
