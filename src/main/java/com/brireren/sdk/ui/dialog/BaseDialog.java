/*
 * Base for SDK dialogs. It removes the title bar, finds views by resource name through
 * ResourceUtil, and owns one LoadingDialog, created on first use and reused by showLoading and
 * dismissLoading.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * SDK 弹窗基类
 */
public class BaseDialog extends Dialog {
    protected Activity context;
    private LoadingDialog loadingDialog;

    public BaseDialog(Activity context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected View getViewByName(String name) {
        return findViewById(ResourceUtil.getId(name));
    }

    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setLoadingMsg(msg);
        // The text is updated every time, but the dialog is not shown while the host activity is
        // finishing.
        if (!context.isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
