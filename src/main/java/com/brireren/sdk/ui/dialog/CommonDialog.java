/*
 * Only a namespace for OnItemClick. The tag values passed through it are constants of each dialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;

public class CommonDialog {

    /**
     * 弹窗中点击的回调，tag 由各弹窗定义
     */
    public interface OnItemClick {
        void onItemClick(Dialog dialog, int tag);
    }
}
