/*
 * Pays order game-42 for 600 and checks each outcome: a paid Alipay order as the server recorded
 * it, paying before login, and closing the pay-way dialog. It also covers an unpaid Alipay answer,
 * a pay way the SDK doesn't take, an empty pay-way list, and the WeChat pay page shown in a
 * WebView over the game.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brireren.sdk.other.AlipayHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class PayTest extends SdkTestBase {

    @Test
    public void paidAlipayOrder() throws Exception {
        loggedIn();
        // stopServer sets it back to unpaid after the test.
        AlipayHelper.setPaid(true);
        pay("alipay");
        await(() -> events.contains("paid"));
        // The server numbers orders xm1, xm2 and on, so the first order is xm1.
        JSONObject order = server.order("xm1");
        assertEquals("game-42", order.getString("cp_order_id"));
        assertEquals(600, order.getInt("money"));
        assertEquals("alipay", order.getString("pay_type"));
        assertTrue(LoginTest.logged("tt --> pay : 600"));

        // The first game screen is closed; the next pay shows its loading on the new one.
        game.finish();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        pay("alipay");
        await(() -> events.lastIndexOf("paid") > 0);
        // The second pay's loading dialog belongs to the new game activity, not the finished one.
        assertSame(game, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void notLoggedInCancelEmptyListAndUnpaid() throws Exception {
        initSdk();
        pay(null);
        await(() -> events.contains("pay failed 请先登录"));
        loggedIn();

        pay(null);
        click(awaitDialog("xm_ll_pay_way"), "xm_img_close");
        await(() -> events.contains("pay failed 支付取消"));

        pay("alipay");
        // The order is xm1 here because the attempts before this one created no order.
        await(() -> events.contains("pay failed 支付宝未支付：order_id=xm1&money=600"));

        server.payWays = Arrays.asList("alipay", "unionpay");
        // The server now lists unionpay too, which pay refuses with 不支持的支付方式.
        pay("unionpay");
        await(() -> events.contains("pay failed 不支持的支付方式：unionpay"));

        server.payWays = Collections.emptyList();
        pay(null);
        await(() -> events.contains("pay failed 后台支付配置有误"));
    }

    @Test
    public void wechatLoadsTheOrdersPayPage() {
        loggedIn();
        pay("wechat");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The pay page is added as the last child of the content view.
        await(() -> content.getChildAt(content.getChildCount() - 1) instanceof WebView);
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(server.url() + "/pay/page?order_id=xm1", shadowOf(page).getLastLoadedUrl());
        assertEquals("wechat", server.order("xm1").optString("pay_type"));
    }
}
