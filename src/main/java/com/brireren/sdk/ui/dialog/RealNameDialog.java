/*
 * Collects a name and an id number and posts them with RequestHelper.realName, showing a loading
 * dialog while the request runs. canDismiss decides whether the user may leave, controlling both
 * back-cancel and the close icon. Success dismisses the dialog and calls listener.onSuccess.
 * Failure only shows a toast and keeps the dialog open. Cancel calls listener.onCancel.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 实名认证
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {
    private final RealNameImpl.RealNameListener listener;
    private final View imgClose;
    private final View tvSubmit;
    private final EditText editName;
    private final EditText editIdCard;

    public RealNameDialog(Activity context, boolean canDismiss, RealNameImpl.RealNameListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(canDismiss);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_real_name"));
        imgClose = getViewByName("xm_img_close");
        tvSubmit = getViewByName("xm_tv_submit");
        editName = (EditText) getViewByName("xm_edit_name");
        editIdCard = (EditText) getViewByName("xm_edit_id_card");
        // When canDismiss is false, the icon is hidden and back does nothing, so a successful
        // submit is the only way to close the dialog.
        imgClose.setVisibility(canDismiss ? View.VISIBLE : View.GONE);
        imgClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgClose) {
            cancel();
        } else if (v == tvSubmit) {
            submit();
        }
    }

    @Override
    public void cancel() {
        // Cancel reaches the listener, but the dismiss after success does not, so one close does
        // not fire both onCancel and onSuccess.
        super.cancel();
        listener.onCancel();
    }

    private void submit() {
        // Both fields are sent as typed, even when empty, with no check here.
        String name = editName.getText().toString();
        String idCard = editIdCard.getText().toString();
        RequestHelper.realName(context, name, idCard, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在认证");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                dismiss();
                listener.onSuccess();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
}
