/*
 * Update notice that cannot be cancelled. Its confirm button opens the given url in a view
 * activity and does not close the dialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * 更新提示，按钮打开更新地址
 */
public class TipsDialog extends BaseDialog {

    public TipsDialog(Activity context, String tips, final String url) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_tips"));
        ((TextView) getViewByName("xm_tv_tips")).setText(tips);
        getViewByName("xm_tv_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is still showing when the user comes back from the opened activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
