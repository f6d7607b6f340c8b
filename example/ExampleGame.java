import com.brireren.sdk.SdkTestBase;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;

import org.junit.Test;

/**
 * A game and its player, under Robolectric (the Android host) against the stand-in service:
 * mvn -q test -Dtest=ExampleGame
 */
public class ExampleGame extends SdkTestBase {

    private void show(String step) {
        System.out.println(step + " -> " + events.get(events.size() - 1) + (user == null ? "" : "  " + user));
    }

    @Test
    public void play() {
        initSdk();
        show("InitImpl.init");

        click(openLogin(), "xm_tv_register"); // the player taps one-tap register
        await(() -> user != null);
        show("register " + LoginImpl.getInstance().getUserName());

        // The float logo's menu: bind a phone with the code the phone receives.
        ((android.view.ViewGroup) game.getWindow().getDecorView()).getChildAt(1).performClick();
        click(awaitDialog("xm_tv_float_account"), "xm_tv_float_account_binding_phone");
        android.app.Dialog binding = awaitDialog("xm_tv_binding");
        type(binding, "xm_edit_phone", "13800000000");
        click(binding, "xm_tv_send_code");
        await(() -> server.inbox("13800000000") != null);
        type(binding, "xm_edit_code", server.inbox("13800000000"));
        click(binding, "xm_tv_binding");
        await(() -> !binding.isShowing());
        System.out.println("bind phone -> " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        LoginImpl.getInstance().logout(game);
        show("LoginImpl.logout");

        user = null;
        click(openLogin(), "xm_tv_login"); // the history account is filled in
        await(() -> user != null);
        show("login");

        PayInfo payInfo = new PayInfo();
        payInfo.setCp_order_id("game-order-1");
        payInfo.setMoney(600);
        payInfo.setProduct_name("60 diamonds");
        PayImpl.getInstance().pay(game, payInfo, new PayCallBack() {
            @Override
            public void onSuccess() {
                events.add("pay onSuccess");
            }

            @Override
            public void onError(String msg) {
                events.add("pay onError: " + msg);
            }
        });
        android.view.ViewGroup ways = (android.view.ViewGroup) awaitDialog("xm_ll_pay_way")
                .findViewById(com.brireren.sdk.utils.ResourceUtil.getId("xm_ll_pay_way"));
        ways.getChildAt(1).performClick(); // the first pay way: alipay
        await(() -> events.get(events.size() - 1).startsWith("pay"));
        show("PayImpl.pay " + payInfo);
    }
}
