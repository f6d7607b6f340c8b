/*
 * Shows one button per pay way name, in list order. Tapping a button dismisses the dialog and
 * reports that name. The close icon goes through cancel, which reports onCancel. An empty list
 * shows only the close icon.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 选择支付方式，每种方式一个按钮
 */
public class PayDialog extends BaseDialog {
    private final onPayWayClick payWayClick;

    public PayDialog(Activity context, List<String> payWays, final onPayWayClick payWayClick) {
        super(context);
        this.payWayClick = payWayClick;
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_pay"));
        LinearLayout llPayWay = (LinearLayout) getViewByName("xm_ll_pay_way");
        for (final String payWay : payWays) {
            TextView tvPayWay = new TextView(context, null, 0, ResourceUtil.getStyle("XmButton"));
            tvPayWay.setText(payWay);
            tvPayWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss, not cancel, so choosing a way never also fires onCancel.
                    dismiss();
                    payWayClick.onPayClick(payWay);
                }
            });
            llPayWay.addView(tvPayWay);
        }
        getViewByName("xm_img_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        // Overridden so every cancel, from the close icon or from back, tells the caller.
        super.cancel();
        payWayClick.onCancel();
    }

    public interface onPayWayClick {
        void onPayClick(String payWay);

        void onCancel();
    }
}
