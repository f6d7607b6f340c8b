/*
 * Account-info dialog that shows the logged-in user name and offers two actions: binding a phone
 * and resetting the password. Any click first dismisses this dialog and then may open one of two
 * sub-dialogs. Each sub-dialog is built on first use and kept in a field. Their listeners only
 * dismiss them, so closing a sub-dialog does not reopen this one.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 账号信息
 */

public class FloatAccountDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_float_account";
    private static final String ID_IMG_BACK = "xm_img_back";
    private static final String ID_TV_MSG = "xm_tv_float_account";
    private static final String ID_TV_BINDING_PHONE = "xm_tv_float_account_binding_phone";
    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_float_account_forget_password";

    private ImageView imgBack;
    private TextView tvMsg;
    private TextView tvBindingPhone;
    private TextView tvForgetPassword;
    private Activity activity;
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_RESET_PASSWORD_SUCCESS = 5;


    private BindingDialog bindingDialog;
    private ResetPasswordDialog resetPasswordDialog;

    public FloatAccountDialog(Activity context) {
        super(context);
        this.activity = context;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView() {
        imgBack = (ImageView) getViewByName(ID_IMG_BACK);
        tvMsg = (TextView) getViewByName(ID_TV_MSG);
        tvBindingPhone = (TextView) getViewByName(ID_TV_BINDING_PHONE);
        tvForgetPassword = (TextView) getViewByName(ID_TV_FORGET_PASSWORD);
        imgBack.setOnClickListener(this);
        tvBindingPhone.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    private void initData() {
        // Read once at construction, so this instance keeps showing the name from when it was
        // built.
        String username = LoginImpl.getInstance().getUserName();
        tvMsg.setText("账号信息：" + username);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before branching makes the back view just close the dialog and keeps this
        // dialog from staying under a sub-dialog.
        dismiss();
        if (v == tvBindingPhone) {
            bindingPhone();
        } else if (v == tvForgetPassword) {
            getPassWordBack();
        }
    }

    /**
     * 绑定手机
     */
    private void bindingPhone() {
        // Built once and reused, so typed text persists between openings; closing it ends the
        // countdown.
        // Its listener dismisses it for any tag.
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    /**
     * 修改密码
     */
    private void getPassWordBack() {
        // Built once and reused like bindingDialog; its listener dismisses it for any tag.
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        resetPasswordDialog.show();
    }
}
