/*
 * Popup that lists history accounts as a scrolling column of text rows. setData rebuilds the rows
 * each time it is called. Tapping a row dismisses the popup and then passes that account to the
 * listener, if one is set.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 历史账号下拉列表
 */
public class AccountPopView extends PopupWindow {
    private final Activity activity;
    private final LinearLayout llAccount;
    private OnItemClickListener onItemClickListener;

    public AccountPopView(Activity activity) {
        super(activity);
        this.activity = activity;
        llAccount = new LinearLayout(activity);
        llAccount.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(llAccount);
        setContentView(scrollView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable and touchable outside lets a tap outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setData(List<String> accountList) {
        // Clearing first stops rows from piling up when the list is set again. An empty list
        // leaves the popup empty.
        llAccount.removeAllViews();
        for (final String account : accountList) {
            TextView tvAccount = new TextView(activity, null, 0, ResourceUtil.getStyle("XmText"));
            tvAccount.setText(account);
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener is read at click time, so setting it after setData still works,
                    // and no listener means the tap only closes the popup.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(account);
                    }
                }
            });
            llAccount.addView(tvAccount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String account);
    }
}
