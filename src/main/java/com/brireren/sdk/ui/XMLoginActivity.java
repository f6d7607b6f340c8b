/*
 * Hosts the login flow. onCreate records the activity as current and shows LoginDialog, with the
 * activity as its click handler. Results go through the static main-thread loginHandler: 666
 * passes server data to LoginImpl.loginSuccess, 444 passes a message to loginError, and either one
 * then finishes the current screen. Back sends 444 with a cancel message. Register asks the server
 * for a new account and sends 666 on success. Reset password opens a dialog that closes on any
 * tag.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 登录界面，显示 LoginDialog，结果经 loginHandler 交给 LoginImpl
 */
public class XMLoginActivity extends Activity implements CommonDialog.OnItemClick {
    private static XMLoginActivity current;
    private LoginDialog loginDialog;

    /** 666 登录成功，444 登录失败，处理后关闭界面 */
    public static Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666) {
                LoginImpl.getInstance().loginSuccess((String) msg.obj);
            } else if (msg.what == 444) {
                LoginImpl.getInstance().loginError((String) msg.obj);
            } else {
                // Any other code returns here, so only the two results close the screen.
                return;
            }
            if (current != null) {
                current.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept static so the static handler can finish whichever screen is showing. onDestroy
        // clears it.
        current = this;
        loginDialog = new LoginDialog(this, this);
        loginDialog.show();
    }

    @Override
    public void onItemClick(Dialog dialog, int tag) {
        if (tag == LoginDialog.TAG_BACK_CLICK) {
            loginHandler.obtainMessage(444, "登录取消").sendToTarget();
        } else if (tag == LoginDialog.TAG_REGISTER_CLICK) {
            register();
        } else if (tag == LoginDialog.TAG_RESET_PASSWORD) {
            new ResetPasswordDialog(this, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /** 服务器生成新账号并登录 */
    private void register() {
        RequestHelper.register(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                loginHandler.obtainMessage(666, data).sendToTarget();
            }

            @Override
            public void onHttpError(String msg) {
                // A failed register only shows a toast, and the screen stays open for another try.
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        loginDialog.dismiss();
        // Cleared only if no newer instance has already taken its place.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
