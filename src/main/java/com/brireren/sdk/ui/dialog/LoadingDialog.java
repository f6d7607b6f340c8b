/*
 * Progress dialog built from the xm_dialog_loading layout. BaseDialog reuses one instance and
 * changes its text with setLoadingMsg.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * 加载中
 */
public class LoadingDialog extends Dialog {
    private final TextView tvLoading;

    public LoadingDialog(Activity context) {
        super(context);
        setOwnerActivity(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close it, so it stays until dismiss is called when the request ends.
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_loading"));
        tvLoading = (TextView) findViewById(ResourceUtil.getId("xm_tv_loading"));
    }

    public void setLoadingMsg(String msg) {
        tvLoading.setText(msg);
    }
}
