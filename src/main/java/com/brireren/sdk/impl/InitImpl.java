/*
 * Holds SDK start-up state fetched from the server: token, channel flag, ad placement and the
 * silent-login flag. init clears hasInit, destroys ads and calls RequestHelper.getInit. On success
 * it fills the fields, then either shows an update dialog or marks start-up done and starts video
 * ads. The update branch never calls initSuccess, so hasInit stays false on that path unless
 * initSuccess is called from outside.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class InitImpl {
    private InitCallback initCallback;
    private String token;
    private String channel;
    private String adParams;
    private boolean hasInit=false;
    /**
     * 0 means the login UI and float view are shown; isShowLogin is true only for 0.
     */
    private int silenceLogin =0; // is_silence_login  0默认

    private static class Instance{
        /**
         * The holder class is loaded on the first getInstance, and class loading makes that
         * creation happen once.
         */
        private static InitImpl mInstance =new InitImpl();
    }
    private InitImpl(){

    }
    public static InitImpl getInstance(){
        return Instance.mInstance;
    }

    public boolean isShowLogin() {
        return silenceLogin == 0;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public String getToken() {
        return token;
    }

    public String getAdParams() {
        return adParams;
    }

    public String getChannel() {
        // Returns "" rather than null before start-up succeeds; afterwards it returns whatever
        // sdk_flag parsed to.
        if(!hasInit){
            LogUtils.e("未初始化,获取渠道信息为空");
            return "";
        }
        return channel;
    }

    public boolean hasAd(){
        return hasInit && !TextUtils.isEmpty(adParams);
    }

    public void init(final Activity activity, InitCallback initCallback){
        // A second init replaces the earlier callback, so only the latest caller hears the result.
        this.initCallback = initCallback;
        // Cleared first so getChannel and hasAd report "not started" while the request is in
        // flight and after a failure.
        hasInit =false;
        LogUtils.i( "初始化");
        AdManager.destroy();
        RequestHelper.getInit(activity, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        token= JsonUtils.getStringValue(data,"token");
                        channel=JsonUtils.getStringValue(data,"sdk_flag");
                        String adData = JsonUtils.getStringValue(data, "ad_params");
                        // ad_params is a nested object, and only its topon_placementId is kept.
                        adParams = JsonUtils.getStringValue(adData, "topon_placementId");
                        silenceLogin =JsonUtils.getIntValue(data,"is_silence_login");
                        int isUpdate=JsonUtils.getIntValue(data,"is_update");
                        String tips=JsonUtils.getStringValue(data,"update_msg");
                        String url=JsonUtils.getStringValue(data,"update_url");
                        // An update with a URL shows TipsDialog and skips initSuccess and ad
                        // setup; an update flag with no URL continues normally.
                        if(isUpdate == 1 && !TextUtils.isEmpty(url)){
                            TipsDialog updateDialog = new TipsDialog(activity, tips, url);
                            updateDialog.show();
                        }else{
                            initSuccess();
                            if(!TextUtils.isEmpty(adParams))
                                AdManager.videoAdInit(activity, adParams);
                        }
                    }

                    @Override
                    public void onHttpError(String msg) {
                        initError(msg);
                    }
                }
        );
    }

    public void initSuccess(){
        LogUtils.i("初始化成功");
        hasInit=true;
        if(this.initCallback != null)
            this.initCallback.onSuccess();
    }


    public void initError(String msg){
        LogUtils.i("初始化失败："+msg);
        hasInit =false;
        if(this.initCallback != null)
            this.initCallback.onError(msg);
    }


}
