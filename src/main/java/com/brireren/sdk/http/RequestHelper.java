/*
 * Builds the parameters for each endpoint and posts them through XmRequest to BASE_URL plus a
 * path, with results going to the caller's HttpCallback. Every request starts from params(), which
 * adds the token from InitImpl, so each method only adds its own fields. The pay endpoints share
 * payParams for the game's order id, money and product name. getOrder and getWxOrder also add
 * pay_type and differ only in path.
 */
package com.brireren.sdk.http;

import android.app.Activity;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.impl.InitImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有接口请求
 */
public class RequestHelper {
    /** 备用地址列表的密钥，见 XmRequest.setUrl */
    public static final String U_KEY = "xm_u_key";
    static final String BASE_URL = "https://api.gamesdk.example";

    /**
     * A new map on every call keeps one endpoint's fields out of another request. A token that is
     * still null is sent as an empty string, not left out.
     */
    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        String token = InitImpl.getInstance().getToken();
        params.put("token", token == null ? "" : token);
        return params;
    }

    /**
     * The path is appended directly to BASE_URL, so every path here starts with '/'.
     */
    private static void post(Activity activity, String path, Map<String, Object> params, HttpCallback callback) {
        XmRequest.getInstance().post(activity, BASE_URL + path, params, callback);
    }

    public static void getInit(Activity activity, HttpCallback callback) {
        post(activity, "/sdk/init", params(), callback);
    }

    /**
     * Adds the username and password to the token map. This class passes the response data to the
     * callback without touching it.
     */
    public static void login(Activity activity, String username, String password, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("username", username);
        params.put("password", password);
        post(activity, "/user/login", params, callback);
    }

    /** 服务器生成账号和密码 */
    public static void register(Activity activity, HttpCallback callback) {
        // Sends only the token. The new account and password come back in the response data.
        post(activity, "/user/register", params(), callback);
    }

    /**
     * Sends the name and id number exactly as given, with no format check here.
     */
    public static void realName(Activity activity, String name, String idCard, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("name", name);
        params.put("id_card", idCard);
        post(activity, "/user/realName", params, callback);
    }

    public static void getBindingCode(Activity activity, String phone, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        post(activity, "/user/bindingCode", params, callback);
    }

    /**
     * Follows getBindingCode. The phone is sent again together with the code, because this class
     * keeps no state between requests.
     */
    public static void bindingPhone(Activity activity, String phone, String code, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        params.put("code", code);
        post(activity, "/user/bindingPhone", params, callback);
    }

    public static void getResetCode(Activity activity, String phone, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        post(activity, "/user/resetCode", params, callback);
    }

    /**
     * Follows getResetCode with the same phone. The code and the new password go in the same
     * request.
     */
    public static void resetPassword(Activity activity, String phone, String code, String password, HttpCallback callback) {
        Map<String, Object> params = params();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        post(activity, "/user/resetPassword", params, callback);
    }

    /**
     * money is put in as an Integer, not as a string. XmRequest decides how it is encoded.
     */
    private static Map<String, Object> payParams(PayInfo payInfo) {
        Map<String, Object> params = params();
        params.put("cp_order_id", payInfo.getCp_order_id());
        params.put("money", payInfo.getMoney());
        params.put("product_name", payInfo.getProduct_name());
        return params;
    }

    /**
     * Sends the same order fields as an order request, but without pay_type.
     */
    public static void checkPayStatus(Activity activity, PayInfo payInfo, HttpCallback callback) {
        post(activity, "/pay/status", payParams(payInfo), callback);
    }

    public static void getPayList(Activity activity, HttpCallback callback) {
        post(activity, "/pay/list", params(), callback);
    }

    /**
     * Same fields as getWxOrder, including pay_type; only the path differs.
     */
    public static void getOrder(Activity activity, String payType, PayInfo payInfo, HttpCallback callback) {
        Map<String, Object> params = payParams(payInfo);
        params.put("pay_type", payType);
        post(activity, "/pay/order", params, callback);
    }

    public static void getWxOrder(Activity activity, String payType, PayInfo payInfo, HttpCallback callback) {
        Map<String, Object> params = payParams(payInfo);
        params.put("pay_type", payType);
        post(activity, "/pay/wxOrder", params, callback);
    }
}
