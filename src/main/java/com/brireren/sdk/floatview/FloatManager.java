/*
 * Puts one clickable logo over the activity's decor view, at the start edge and centred
 * vertically; tapping it opens FloatAccountDialog. Only one logo exists at a time, because
 * creating a new one first removes the previous one from whichever activity held it.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 游戏界面上的悬浮标，点击打开账号菜单
 */
public class FloatManager {
    private static final String RES_FLOAT_LOGO = "xm_icon_float_logo";
    private static ImageView logoView;

    public static void createLogoFloatView(final Activity activity) {
        // Clears any earlier logo, so repeated calls never stack logos.
        removeLogoFloatView();
        logoView = new ImageView(activity);
        logoView.setImageResource(ResourceUtil.getResDraw(RES_FLOAT_LOGO));
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FloatAccountDialog(activity).show();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(logoView, params);
    }

    public static void removeLogoFloatView() {
        // Removal is skipped when the logo has no parent, and the field is reset either way, so a
        // second call does no harm.
        if (logoView != null && logoView.getParent() != null) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        logoView = null;
    }
}
