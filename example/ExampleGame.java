/*
 * Plays one whole session in a single test: init, one-tap register, phone binding with the code
 * taken from the server inbox, logout, login again, then pay. Every step waits with await for its
 * result before printing the newest recorded event, so the steps must run in this order.
 */
import android.app.Dialog;

import com.brireren.sdk.SdkTestBase;
import com.brireren.sdk.impl.LoginImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A game and its player, under Robolectric (the Android host) against the stand-in service:
 * mvn -q test -Dtest=ExampleGame
 */
public class ExampleGame extends SdkTestBase {

    private void show(String step) {
        // Reads the last entry of events, so at least one event must already be recorded or
        // get(-1) throws.
        System.out.println(step + " -> " + events.get(events.size() - 1) + (user == null ? "" : "  " + user));
    }

    @Test
    public void play() {
        initSdk();
        show("InitImpl.init");

        click(openLogin(), "xm_tv_register"); // the player taps one-tap register
        await(() -> user != null);
        show("register " + LoginImpl.getInstance().getUserName());

        Dialog binding = sendBindingCode("13800000000"); // from the float logo's menu
        type(binding, "xm_edit_code", server.inbox("13800000000"));
        click(binding, "xm_tv_binding");
        await(() -> !binding.isShowing());
        System.out.println("bind phone -> " + ShadowToast.getTextOfLatestToast());

        LoginImpl.getInstance().logout(game);
        show("LoginImpl.logout");

        // Cleared so the next await waits for the new login and does not pass at once on the
        // earlier user.
        user = null;
        click(openLogin(), "xm_tv_login"); // the history account is filled in
        await(() -> user != null);
        show("login");

        String payInfo = pay("alipay").toString();
        await(() -> events.get(events.size() - 1).startsWith("pa"));
        show("PayImpl.pay " + payInfo);
    }
}
