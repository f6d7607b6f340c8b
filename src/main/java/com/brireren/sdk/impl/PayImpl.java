/*
 * Runs one payment as a chain of asynchronous requests that share a single instance. pay() stores
 * the activity, order info and caller callback in fields, then checks the pay status and passes
 * the response to the real-name step. After that it fetches the list of payment methods and shows
 * them in a PayDialog. The chosen method leads to getWxOrder, which opens a returned url in a web
 * view, or to getOrder, which hands the order to the Alipay or WeChat helper. Errors and cancels
 * found here end in payError. Both payError and paySuccess report to whichever callback the most
 * recent pay() call stored.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.List;

/**
 * 支付实现类
 */

public class PayImpl {
    /**
     * Set by pay() and read by every later step of the chain, so a new pay() call redirects the
     * callbacks of a flow still running.
     */
    private PayInfo payInfo;
    private Activity activity;
    private PayCallBack payCallBack;
    /**
     * The initial value is replaced with wechat by pay(), and then with the method the user picks
     * in onPayClick before any order request is sent.
     */
    private String payType = PAY_TYPE_ALIPAY;

    private PayDialog payDialog;
    private LoadingDialog dialogLoading;

    public static final String PAY_TYPE_ALIPAY = "alipay";

    public static final String PAY_TYPE_WECHAT = "wechat";

    private PayImpl() {
    }

    /**
     * Holder idiom: Instance is initialised on the first getInstance call, and JVM class
     * initialisation creates exactly one PayImpl.
     */
    public static PayImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }

    /**
     * Needs activity to be set by pay() first. The dialog is bound to the activity current at that
     * time, reused while pay() is called from it, and built again for another activity.
     */
    public void showLoading(String value) {
        // The owner is compared by reference, so a pay() call from a different activity gets a new
        // loading dialog instead of one tied to the old window.
        if (dialogLoading == null || dialogLoading.getOwnerActivity() != activity) {
            dialogLoading = new LoadingDialog(activity);
        }
        if (!TextUtils.isEmpty(value)) {
            dialogLoading.setLoadingMsg(value);
        }
        // Showing a dialog on a finishing activity's window can fail, so the show is skipped and
        // only the message is updated.
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

    /**
     * Does nothing if showLoading has never built a dialog.
     */
    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }
    /**
     * 支付接口
     *
     * @param activity  上下文
     * @param payInfo   支付参数
     * @param payCallBack 支付回调
     */
    public void pay(final Activity activity, final PayInfo payInfo, PayCallBack payCallBack) {
        LogUtils.i("支付.");
        LogUtils.i(payInfo.toString());
        // Replaced on every call; earlier callbacks stop receiving results.
        this.payCallBack = payCallBack;
        this.activity = activity;
        this.payInfo = payInfo;
        // Reset before each flow; the user's choice in the method dialog overwrites it.
        this.payType = PAY_TYPE_WECHAT;
        payCheck();
    }


    /**
     * 支付检查
     */
    private void payCheck() {
        // First request of the chain; onHttpStart and onHttpEnd wrap it with the loading dialog.
        RequestHelper.checkPayStatus(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // The check response decides the next step: when need_id_card is 1 a verification
                // dialog is shown, otherwise the chain goes straight on to getPayList.
                RealNameImpl.getInstance().payRealName(activity, data, new RealNameImpl.RealNameListener() {
                    @Override
                    public void onSuccess() {
                        getPayList();
                    }

                    @Override
                    public void onCancel() {
                        payError("未实名，无法支付");
                    }
                });
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getPayList() {
        RequestHelper.getPayList(activity, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // The response is read as a JSON array of method names; a null or empty list stops
                // the flow with an error instead of showing an empty chooser.
                List<String> payList = JsonUtils.getJSONArrayToStringList(data);
                if (payList == null || payList.size() == 0) {
                    payError("后台支付配置有误");
                } else {
                    // A new chooser is built for every fetched list; it holds the list from this
                    // response only.
                    payDialog = new PayDialog(activity, payList, new PayDialog.onPayWayClick() {
                        @Override
                        public void onPayClick(String payWay) {
                            payType = payWay;
                            // Only the exact string wechat takes the web-page route; alipay and
                            // any other name go to getOrder, where getOrderSuccess rejects names
                            // it does not know.
                            if (payWay.equals(PAY_TYPE_WECHAT)) {
                                getWxOrder();
                            } else {
                                getOrder();
                            }
                        }

                        @Override
                        public void onCancel() {
                            payError("支付取消");
                        }
                    });
                    payDialog.show();
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    /**
     * The server answers with JSON holding a url, which is opened in a web view; this method
     * reports an error only and never calls paySuccess.
     */
    private void getWxOrder() {
        LogUtils.i("微信下单：" + payType);
        RequestHelper.getWxOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // An empty response is treated as a failed order.
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                } else {
                    String url = JsonUtils.getStringValue(data, "url");
                    WebViewUtil.load(url, activity);
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    /**
     * Used for every method other than wechat; a non-empty response is passed whole to
     * getOrderSuccess.
     */
    private void getOrder() {
        LogUtils.i("下单：" + payType);
        RequestHelper.getOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                } else {
                    getOrderSuccess(data);
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getOrderSuccess(String data) {
        // Only alipay and wechat are handled. Any other payType ends with an error callback.
        if (payType.equals(PAY_TYPE_ALIPAY)) {
            //支付宝支付
            String orderInfo = JsonUtils.getStringValue(data, "orderInfo");
            // Only the orderInfo field is given to the Alipay helper; its result is relayed to
            // paySuccess or payError.
            AlipayHelper.pay(activity, orderInfo, new PayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess();
                }

                @Override
                public void onError(String msg) {
                    payError(msg);
                }
            });
        } else if (payType.equals(PAY_TYPE_WECHAT)) {
            // The whole response is passed on and no callback is given, so this branch reports
            // nothing through this class by itself.
            WeChatPayHelper.pay(activity, data);
        } else {
            payError("不支持的支付方式：" + payType);
        }
    }


    /**
     * 支付成功
     */
    public void paySuccess() {
        // Public, so a result that arrives from outside this class can be reported; it records
        // payInfo from the latest pay() call before notifying.
        LogUtils.i("支付成功");
        EventCountUtils.pay(payInfo);
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }
    }

    /**
     * 支付错误
     */
    public void payError(String msg) {
        // With no callback stored, the failure is only logged.
        LogUtils.i("支付失败：" + msg);
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }

}
