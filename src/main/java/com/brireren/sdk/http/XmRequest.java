/*
 * Sends signed JSON POST or unsigned GET requests on a worker pool and reports start, success,
 * error and end to an HttpCallback on the main thread. post and get check their input and hand off
 * to start. start rewrites the host through resolveUrl, runs the connection on a pool thread and
 * reads a reply envelope whose errno picks success or error. Network failures go to setUrl and
 * switchUrl, which count failures in SpUtil and, after enough of them, store a replacement host
 * with a timestamp. resolveUrl honours that host only for a limited time; the only instance state
 * is the main-thread Handler.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XmRequest {
    private static XmRequest instance;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever pool thread
     * finished the request.
     */
    private Handler handler =new Handler(Looper.getMainLooper());
    private XmRequest(){
    }
    public static XmRequest getInstance(){
        if(instance == null){
            synchronized (XmRequest.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new XmRequest();
                }
            }
        }
        return instance;
    }

    /**
     * POST请求
     * @param context 上下文对象
     * @param url 地址
     * @param params 参数
     * @param callback 回调
     */
    public void post(Activity context, String url, Map<String,Object> params, HttpCallback callback){
        // An empty url posts onError without onStart or onEnd, so callers cannot count on onEnd
        // following every error.
        if(TextUtils.isEmpty(url)){
            onError(callback,"请求地址为空");
            return;
        }
        // Null params give an empty body; otherwise the signed map, including its sign entry, is
        // sent as JSON.
        Map<String,Object> sign=getSign(params);
        String postData = "";
        if(sign != null){
            postData=  JsonUtils.mapToJsonString(sign);
        }
       start(context,url,postData,"POST",callback);
    }

    /**
     * GET 请求
     * @param context 上下文对象
     * @param url 地址
     * @param callback 回调
     */
    public void get(Activity context, String url, HttpCallback callback){
        // Unlike post, get needs a callback and only logs when it is missing; it also sends no
        // body and no sign.
        if (callback == null) {
            LogUtils.i("请求支付回调为空！");
            return;
        }
        if(TextUtils.isEmpty(url)){
            onError(callback,"请求地址为空");
            return;
        }
        start(context,url,"","GET",callback);
    }

    // 验证数据有效性
    // 签名规则  将请求参数按key排序后拼接value 再用appkey签名
    private static Map<String,Object> getSign(final Map<String,Object> params){
        // param数据为空
        if (params == null) {
            return params;
        }
        // The TreeMap orders entries by key so the concatenation is stable whatever map the caller
        // passed, e.g. {b:"2", a:"1"} gives "12" and the digest is Md5("12" + app key).
        TreeMap<String,Object> valueMap=new TreeMap<>();
        valueMap.putAll(params);
        String sign = "";
        Iterator<Map.Entry<String,Object>> it= valueMap.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,Object> entry= it.next();
            // Values are appended with their string form, so a null value adds the text "null" to
            // the signed string.
            sign += entry.getValue();
        }
        sign = DesTool.Md5(sign + Constants.getAppKey());
        // sign is added after hashing, so it is not part of the digest; a caller's own "sign" key
        // is hashed and then overwritten.
        valueMap.put("sign",sign);
        return  valueMap;
    }

    private String resolveUrl(String requestUrl){
        int baseNum = requestUrl.indexOf("/", 10);
        String path=requestUrl.substring(baseNum);
        String currentUrl= (String) SpUtil.get("current_url","");
        long changeTime;
        try{
            // Any failure reading or casting the stored value falls back to 0, which makes elapsed
            // huge and selects the default host.
            changeTime= (long) SpUtil.get("change_time",0L);
        }catch (Throwable e){
            changeTime = 0L;
            e.printStackTrace();
        }
        long elapsed=System.currentTimeMillis()-changeTime;
        // A switched host is used only for 1440 whole seconds (24 minutes) after change_time;
        // after that RequestHelper.BASE_URL is used again.
        if(!TextUtils.isEmpty(currentUrl) && (elapsed/1000)<= 1440){
            return currentUrl + path;
        }else{
            return RequestHelper.BASE_URL + path;
        }
    }

    /**
     * 开启请求
     * @param context 上下文对象
     * @param requestUrl 地址
     * @param json 参数
     * @param requestMethod 请求方式
     * @param callback 回调
     */
    private void start(final Context context,String requestUrl,String json,String requestMethod,final HttpCallback callback){
        // onStart is posted before the URL is resolved, so an empty result gives start and error
        // but no end.
        onStart(callback);
        final String url=resolveUrl(requestUrl);
        if(TextUtils.isEmpty(url)){
            onError(callback,"url is null");
            return;
        }
        // Any method other than "POST" becomes GET, while null or empty becomes POST.
        final String method=(!TextUtils.isEmpty(requestMethod) && !requestMethod.equals("POST")) ? "GET" : "POST";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl
                            .openConnection();
                    httpURLConnection.setRequestMethod(method);
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setDoOutput(method.equals("POST"));
                    httpURLConnection.setUseCaches(false);
                    // 设置cookie
                    httpURLConnection.setRequestProperty("Cookie", CookieUtil.getCookie(context, url));

                    // 传入参数 (GET has no body: opening the output stream would turn it into a POST)
                    if (method.equals("POST")) {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        // getBytes uses the platform default charset, not the UTF-8 named in the
                        // header.
                        outputStream.write(json.getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }

                    // 获取返回值
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            httpURLConnection.getInputStream(), "UTF-8"), 8 * 1024);
                    StringBuilder resultBuffer = new StringBuilder("");
                    String line;
                    // Lines are joined without separators, so newlines in the body are dropped,
                    // which is harmless for JSON.
                    while ((line = br.readLine()) != null) {
                        resultBuffer.append(line);
                    }
                    // 关闭br
                    br.close();
                    // 从这里设置cookie
                    CookieUtil.setCookie(context, httpURLConnection);
                    String data = resultBuffer.toString();
                    LogUtils.e(data);
                    if (TextUtils.isEmpty(data)) {
                        onError(callback, "data is null");
                    } else {
                        // The envelope rule is errno 1 for success with data, 2 for an invalid
                        // token, anything else with msg; a missing errno, data or msg throws
                        // JSONException and lands in that catch.
                        JSONObject reply = new JSONObject(data);
                        // 状态码
                        int errorCode = reply.getInt("errno");
                        if (errorCode == 1) {
                            // 数据
                            String dataValue = reply.getString("data");
                            if (TextUtils.isEmpty(dataValue)) {
                                String errorInfo = "data error：json value of data is null";
                                onError(callback, errorInfo);
                                // This branch returns early, so it posts onEnd itself instead of
                                // reaching the one at the end of run.
                                onEnd(callback);
                                return;
                            }
                            // A top-level empty array is replaced by "{}", so "[]" reaches the
                            // caller as an object; other arrays and values pass unchanged.
                            Object object = new JSONTokener(dataValue).nextValue();
                            if (object instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) object;
                                if (jsonArray.length() == 0) {
                                    dataValue = "{}";
                                }
                            }
                            onSuccess(callback, dataValue);
                        } else if (errorCode == 2) {
                            onError(callback, "token invaild");
                        } else {
                            String errorInfo = reply.getString("msg");
                            onError(callback, errorInfo);
                        }
                    }
                } catch (JSONException e) {
                    // The host answered: a bad reply is no reason to switch hosts.
                    onError(callback, "local error:" + e.getMessage());
                } catch (Exception e) {
                    // Any non-JSON failure, including connect timeouts and error statuses that
                    // make getInputStream throw, counts toward switching hosts.
                    setUrl(url);
                    onError(callback, "local error:" + e.getMessage());
                }
                // Reached after both catch blocks and every branch except the empty-data return,
                // so start, then success or error, then end is the normal order.
                onEnd(callback);
            }
        };
        // Returns at once; all results come back through handler posts.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
    }

    private void setUrl(String url){
        int baseNum = url.indexOf("/", 10);
        String base=url.substring(0, baseNum);
        String urls= DesTool.decrypt("3a84d99070776a3e0477b6c8c2e51a5d", RequestHelper.U_KEY);
        if (!TextUtils.isEmpty(urls)){
            // The decrypted value is split on commas into candidate bases; fewer than three
            // entries turns switching off.
            List<String> urlList=Arrays.asList(urls.split(","));
            if(urlList.size() < 3){
                return;
            }
            // Rotates first to second, second to third and third to first; a base not in the list
            // changes nothing.
            if(base.equals(urlList.get(0))){
                switchUrl(urlList.get(1));
            }else if(base.equals(urlList.get(1))){
                switchUrl(urlList.get(2));
            }else if(base.equals(urlList.get(2))){
                switchUrl(urlList.get(0));
            }
        }
    }
    private void switchUrl(String url){
        int eTime;
        try {
            // This class resets e_time only when it switches, so values 0 and 1 just count up and
            // the third counted failure stores the new host and restarts the count.
            eTime = (int) SpUtil.get("e_time", 0);
        } catch (Throwable throwable) {
            eTime = 0;
            throwable.printStackTrace();
        }
        if(eTime > 1){
            SpUtil.put("current_url",url);
            SpUtil.put("change_time",System.currentTimeMillis());
            SpUtil.put("e_time",0);
        }else{
            SpUtil.put("e_time",eTime+1);
        }
    }
    /**
     * 请求开始
     * @param callBack 回调
     */
    private void onStart(final HttpCallback callBack) {
        // All four notifiers post to the same Handler, whose queue keeps them in call order.
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpStart();
                }
            });
        }
    }

    /**
     * 成功
     * @param callBack 回调
     * @param data 数据
     */
    private void onSuccess(final HttpCallback callBack, final String data) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpSuccess(data);
                }
            });
        }
    }

    /**
     * 错误
     * @param callBack 回调
     * @param msg 信息
     */
    private void onError(final HttpCallback callBack, final String msg){
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpError(msg);
                }
            });
        }
    }

    /**
     * 请求结束
     * @param callBack 回调
     */
    private void onEnd(final HttpCallback callBack) {
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpEnd();
                }
            });
        }
    }
}
