/*
 * Plain holder for the login result handed to UserCallBack.onLoginSuccess. No field is checked or
 * computed here, and EventCountUtils.login reads only user_id.
 */
package com.brireren.sdk.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class User {
    private String sdk_flag;
    private String sign;
    private String timestamp;
    private String user_id;

    public String getSdk_flag() {
        return sdk_flag;
    }

    public void setSdk_flag(String sdk_flag) {
        this.sdk_flag = sdk_flag;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Prints user_id first, which is not the order the fields are declared in.
        return "User{user_id=" + user_id + ", sdk_flag=" + sdk_flag + ", timestamp=" + timestamp + ", sign=" + sign + "}";
    }
}
