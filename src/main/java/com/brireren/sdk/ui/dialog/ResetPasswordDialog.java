/*
 * Resets a password through a phone. Send-code requests a code and starts a 60-second countdown
 * that disables the button. Confirm posts the phone, code and new password. Back reports
 * TAG_BACK_CLICK. Both requests use the inner Callback for loading and error toasts and differ
 * only on success. The dialog never closes itself, and back or an outside touch cannot cancel it,
 * so the owner decides what happens on each tag. dismiss stops the countdown and resets the
 * button.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 通过绑定的手机重置密码
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_RESET_SUCCESS = 5;

    private final CommonDialog.OnItemClick onItemClick;
    private final View imgBack;
    private final TextView tvSendCode;
    private final View tvConfirm;
    private final EditText editPhone;
    private final EditText editCode;
    private final EditText editPassword;
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, minus one. The first tick, at about 60,000 ms, shows
            // 59s, and a tick at about 1,000 ms shows 0s.
            setSendCodeState(false, "重新发送(" + (Math.round(millisUntilFinished / 1000.0) - 1) + "s)");
        }

        @Override
        public void onFinish() {
            setSendCodeState(true, "获取验证码");
        }
    };

    public ResetPasswordDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_reset_password"));
        imgBack = getViewByName("xm_tv_back");
        tvSendCode = (TextView) getViewByName("xm_tv_send_code");
        tvConfirm = getViewByName("xm_tv_confirm");
        editPhone = (EditText) getViewByName("xm_edit_phone");
        editCode = (EditText) getViewByName("xm_edit_code");
        editPassword = (EditText) getViewByName("xm_edit_password");
        ((TextView) getViewByName("xm_tv_title")).setText("修改密码");
        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void setSendCodeState(boolean canClick, String text) {
        tvSendCode.setText(text);
        tvSendCode.setEnabled(canClick);
        tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(canClick ? "xm_shape_corners_origin" : "xm_shape_corners_gray"));
    }

    @Override
    public void onClick(View v) {
        // The phone is read once at the start because both requests need it.
        String phone = editPhone.getText().toString();
        if (v == imgBack) {
            onItemClick.onItemClick(this, TAG_BACK_CLICK);
        } else if (v == tvSendCode) {
            RequestHelper.getResetCode(context, phone, new Callback("获取验证码...") {
                @Override
                public void onHttpSuccess(String data) {
                    ToastUtil.showShort("验证码发送成功，请注意查收！");
                    // Cancelling before start restarts the countdown from 60 seconds, so two
                    // timers never run at once.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            });
        } else if (v == tvConfirm) {
            String code = editCode.getText().toString();
            RequestHelper.resetPassword(context, phone, code, editPassword.getText().toString(), new Callback("正在修改") {
                @Override
                public void onHttpSuccess(String data) {
                    ToastUtil.showShort("密码修改成功！");
                    onItemClick.onItemClick(ResetPasswordDialog.this, TAG_RESET_SUCCESS);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        countDownTimer.cancel();
        // Resets the send-code button so the dialog does not reopen disabled or part-way through a
        // countdown.
        setSendCodeState(true, "获取验证码");
        super.dismiss();
    }

    /** 请求时显示加载，出错时提示 */
    private abstract class Callback extends HttpCallback {
        private final String loadingMsg;

        Callback(String loadingMsg) {
            this.loadingMsg = loadingMsg;
        }

        @Override
        public void onHttpStart() {
            super.onHttpStart();
            showLoading(loadingMsg);
        }

        @Override
        public void onHttpEnd() {
            super.onHttpEnd();
            dismissLoading();
        }

        @Override
        public void onHttpError(String msg) {
            ToastUtil.showShort(msg);
        }
    }
}
