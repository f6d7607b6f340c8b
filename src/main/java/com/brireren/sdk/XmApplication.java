/*
 * Runs at process start, before any activity: it hands the application to the preference, toast,
 * resource and manifest meta-data helpers, then starts JRTTSdkHelper reporting.
 */
package com.brireren.sdk;

import android.app.Application;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.other.JRTTSdkHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * SDK 的 Application：给工具类上下文，初始化头条上报
 */
public class XmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.init(this);
        ToastUtil.init(this);
        ResourceUtil.init(this);
        MetaManager.instance().init(this);
        JRTTSdkHelper.applicationOnCreate(this);
    }
}
