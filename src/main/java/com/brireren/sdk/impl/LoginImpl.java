/*
 * Tracks login state and sends login results to the app's UserCallBack. login opens
 * XMLoginActivity and sets loggingIn, so repeat calls are ignored until loginSuccess or loginError
 * ends the attempt. loginSuccess first passes the reply through RealNameImpl's real-name check;
 * only then does setLoginSuccessData build a User, save the account, show the float view and
 * report events. context keeps the Activity from the last login call for those later steps.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;

public class LoginImpl {
    private Activity context;
    private String userName;
    private boolean loggingIn =false; // 是否正在登录
    private boolean hasLogin;
    private UserCallBack userCallback;

    private static class Instance{
        private static LoginImpl mInstance =new LoginImpl();
    }
    private LoginImpl(){

    }
    public static LoginImpl getInstance(){
        return Instance.mInstance;
    }

    public boolean hasLogin() {
        return hasLogin;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }
    public void setUserCallback(UserCallBack callback){
        LogUtils.i("设置用户登录监听");
        this.userCallback =callback;
    }

    public void login(Activity activity){
        this.context=activity;
        LogUtils.i("sdk登录");
        if(userCallback==null){
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        // loggingIn is cleared only by setLoginSuccessData and loginError, so if neither runs,
        // every later login call is refused.
        if(loggingIn){
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }
        loggingIn=true;
        // Cleared before the activity opens, so hasLogin is false for the whole attempt.
        hasLogin =false;
        activity.startActivity(new Intent(activity, XMLoginActivity.class));
    }

    public void logout(Activity activity){
        if(userCallback==null){
            ToastUtil.showShort( "未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        // Logout itself is delegated to XmSubSdk; logoutSuccess does the local cleanup when it is
        // called.
        XmSubSdk.logout(activity);
    }

    public void loginSuccess(final String data){
        // An empty reply fails the login at once, without the real-name check.
        if(TextUtils.isEmpty(data)){
            loginError("服务器数据有误："+data);
        }else{
            // setLoginSuccessData runs only on onSuccess; onCancel fails the login, which also
            // clears loggingIn.
            RealNameImpl.getInstance().setLoginRealNameCheck(context,data, new RealNameImpl.RealNameListener() {
                @Override
                public void onSuccess() {
                    setLoginSuccessData(data);
                }

                @Override
                public void onCancel() {
                    loginError("未实名，不能登录");
                }
            });

        }
    }

    private void setLoginSuccessData(String data){
        // 从用户信息返回
        String userId = JsonUtils.getStringValue(data, "user_id");
        String sdkChannel = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");
        userName = JsonUtils.getStringValue(data, "user_name");
        String password = JsonUtils.getStringValue(data, "password");
        // Only replies that carry a password add the account to history.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(userName, password);
        }
        User user = new User();
        user.setSdk_flag(sdkChannel);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(userId);
        // 显示浮标
        if(InitImpl.getInstance().isShowLogin())
            FloatManager.createLogoFloatView(context);
        // 是否注册
        int isNew = JsonUtils.getIntValue(data, "is_new");
        // is_new equal to 1 is reported as a registration; any other value is reported as a login.
        if (isNew == 1) {
            EventCountUtils.register(user);
        } else {
            EventCountUtils.login(user);
        }
        LogUtils.i("登录成功");
        // Both flags are set before the callback, so the callback already sees hasLogin true and
        // may start a new login.
        hasLogin =true;
        loggingIn=false;
        if(userCallback != null){
            userCallback.onLoginSuccess(user);
        }
    }

    public void loginError(String msg){
        hasLogin =false;
        loggingIn=false;
        LogUtils.i("登录失败："+msg);
        if(userCallback != null){
            userCallback.onLoginFailed(msg);
        }
    }

    public void logoutSuccess(){
        LogUtils.i("成功退出登录");
        EventCountUtils.logout(); // 上报退出日志
        // loggingIn is not touched here, since a finished login already cleared it.
        hasLogin =false; // 退出登录
        FloatManager.removeLogoFloatView();
        if(userCallback != null){
            userCallback.onLogout();
        }
    }

}
