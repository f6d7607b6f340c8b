/*
 * Reads need_id_card from server JSON to decide whether identity verification is required, shows a
 * RealNameDialog when it is, and reports the outcome through RealNameListener. The login check
 * skips the dialog only when the value is 0. If the user cancels at login, it still reports
 * success when id_card_can_game is 1. The pay check skips the dialog for any value other than 1
 * and passes a cancel through unchanged.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameImpl {
    private RealNameImpl() {
    }

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }

    public void setRealNameStatus(String data) {

    }

    public void setLoginRealNameCheck(Activity activity, String data, RealNameListener realNameListener) {
        // Without a listener neither outcome can be reported, so it shows a toast and returns.
        if (realNameListener == null) {
            ToastUtil.showShort("防沉迷回调为空");
            return;
        }

        int needIdCard = JsonUtils.getIntValue(data, "need_id_card");
        // Here only 0 skips the dialog, while payRealName skips for anything but 1; for example, a
        // value of 2 shows the dialog at login but not at payment.
        if (needIdCard == 0) {
            realNameListener.onSuccess();
            return;
        }
        // Read before the dialog opens and captured as final, so the cancel branch uses the value
        // from this response.
        final int canGame = JsonUtils.getIntValue(data, "id_card_can_game");
        realName(activity, true, new RealNameListener() {
            @Override
            public void onSuccess() {
                realNameListener.onSuccess();
            }

            @Override
            public void onCancel() {
                if (canGame == 1) {
                    realNameListener.onSuccess();
                } else {
                    realNameListener.onCancel();
                }
            }
        });
    }

    public void payRealName(Activity activity, String data, RealNameListener realNameListener) {
        int needIdCard = JsonUtils.getIntValue(data, "need_id_card");
        if (needIdCard != 1) {
            realNameListener.onSuccess();
            return;
        }
        realName(activity, true, realNameListener);
    }

    /**
     * Both callers pass true for canDismiss.
     */
    private void realName(Activity activity, boolean canDismiss, RealNameListener realNameListener) {
        RealNameDialog dialog = new RealNameDialog(activity, canDismiss, realNameListener);
        dialog.show();
    }

    public interface RealNameListener {
        void onSuccess();

        void onCancel();
    }
}
