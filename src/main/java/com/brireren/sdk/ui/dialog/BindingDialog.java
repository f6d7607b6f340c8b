/*
 * Phone-binding dialog. The user types a phone number and asks for a code, and a successful send
 * starts a 60-second countdown that disables the resend button. Submitting sends phone and code to
 * the server, and success is reported to the listener as TAG_BINDING_SUCCESS. The back view
 * reports TAG_BACK_CLICK. The dialog never closes itself on these events; the listener decides,
 * and dismiss() also ends the countdown.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 绑定手机
 */

public class BindingDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_binding_phone";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_BINDING = "xm_tv_binding";

    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvSendCode;
    private TextView tvBinding;
    private EditText editPhone;
    private EditText editCode;
    private CommonDialog.OnItemClick onItemClick;
    /**
     * Tag values passed to the listener.
     */
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_BINDING_SUCCESS = 5;
    private Activity activity;
    private CountDownTimer countDownTimer;

    public BindingDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.activity = context;
        this.onItemClick = onItemClick;
        setTitle(null);
        // With cancel and outside touches disabled, the dialog closes only through dismiss(), such
        // as from the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView() {
        imgBack = (ImageView) getViewByName(ID_IMG_BACK);
        tvTitle = (TextView) getViewByName(ID_TV_TITLE);
        editPhone = (EditText) getViewByName(ID_EDIT_PHONE);
        editCode = (EditText) getViewByName(ID_EDIT_CODE);
        tvSendCode = (TextView) getViewByName(ID_TV_SEND_CODE);
        tvBinding = (TextView) getViewByName(ID_TV_BINDING);
        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvBinding.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("绑定手机");
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvSendCode) {
            getCode();
        } else if (v == tvBinding) {
            binding();
        }
    }

    private void getCode() {
        String phone = editPhone.getText().toString();
        // The phone text is sent exactly as typed, with no local check.
        RequestHelper.getBindingCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button enabled.
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void binding() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        RequestHelper.bindingPhone(context, phone, code, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在绑定");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("手机绑定成功！");
                // Closing on success is left to the listener.
                setClickCallback(TAG_BINDING_SUCCESS);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void setClickCallback(int tag) {
        // With no listener, back and bind-success events are dropped.
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }


    @Override
    public void dismiss() {
        // Cancelled so no tick touches the views after dismissal, and the button restored so a
        // new code can be asked when the dialog is shown again. Nulled so the next setTimer
        // builds a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.dismiss();
    }

    private void setTimer() {
        if (countDownTimer == null) {
            // Runs 60 seconds with a tick about every second; built once and reused by later
            // calls.
            countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The countdown text is derived here; for example, 59,998 ms becomes 59.998,
                    // which rounds to 60, minus 1 gives 59s, and a tick near 1,000 ms shows 0s.
                    long time = Math.round((double) millisUntilFinished / 1000) - 1L;
                    tvSendCode.setText("重新发送(" + time + "s)");
                    tvSendCode.setEnabled(false);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_UN_CLICK));
                }

                @Override
                public void onFinish() {
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_CAN_CLICK));
                }
            };
        }
        // Cancelling before start makes a new successful request restart the countdown from 60
        // seconds instead of continuing the old one.
        countDownTimer.cancel();
        countDownTimer.start();
    }

}
