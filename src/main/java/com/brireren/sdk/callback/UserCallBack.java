/*
 * Account events for the game: login with a User, a login failure message, or logout.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

/**
 * 登录回调
 */
public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String msg);

    void onLogout();
}
