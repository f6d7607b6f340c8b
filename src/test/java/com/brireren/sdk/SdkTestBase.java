/*
 * Gives each test a fresh server, a game Activity and helpers that act as the player, clicking,
 * typing into and reading views found by resource name. The SDK's callbacks record what the game
 * receives as readable lines in events, and user keeps the last logged-in user. Requests answer on
 * a pool thread, so each helper that starts one calls await before its result is read. Tests that
 * clear user or wait for an event do the same.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.stub.StandInServer;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * A game (its Activity and callbacks) and its player (clicks and typing) against the stand-in
 * service, which the SDK reaches through its own current_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;
    protected Activity game;
    /** What the game's callbacks received, in order. */
    protected final List<String> events = new ArrayList<>();
    /**
     * Set on login success; tests clear it before a login so await can tell when that login
     * succeeds.
     */
    protected User user;
    /**
     * The login activity last built by openLogin, kept so tests can check that it finishes.
     */
    protected XMLoginActivity loginScreen;

    protected final UserCallBack userCallBack = new UserCallBack() {
        @Override
        public void onLoginSuccess(User u) {
            user = u;
            events.add("login " + u.getUser_id());
        }

        @Override
        public void onLoginFailed(String msg) {
            events.add("login failed " + msg);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    };

    protected final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            events.add("init");
        }

        @Override
        public void onError(String msg) {
            events.add("init failed " + msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // Set before any SDK call so every request goes to this server.
        SpUtil.put("current_url", server.url());
        SpUtil.put("change_time", System.currentTimeMillis());
        // setup takes the Activity through create, start and resume, so it is the running game
        // screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // paid is static, so it would otherwise stay set for later tests.
        AlipayHelper.setPaid(false);
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds and no request is running: requests answer
     * from their own thread.
     */
    protected static void await(BooleanSupplier condition) {
        // The task and completed counts of this pool show whether any request is still queued or
        // running.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPoolProxyFactory.getNormalThreadPoolProxy();
        long end = System.currentTimeMillis() + 10000;
        // Keeps going while the condition fails or tasks are unfinished: 3 tasks with 2 completed
        // keep it waiting even when the condition already holds.
        while (!condition.getAsBoolean() || requests.getCompletedTaskCount() < requests.getTaskCount()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs everything posted to the main looper, such as work a finished request has
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs anything posted by the request that finished last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void initSdk() {
        InitImpl.getInstance().init(game, initCallback);
        await(() -> events.contains("init"));
    }

    /** The game calls login; the host starts the SDK's login screen. */
    protected Dialog openLogin() {
        LoginImpl.getInstance().setUserCallback(userCallBack);
        LoginImpl.getInstance().login(game);
        // Robolectric records the started intent instead of starting it, so the login activity is
        // built from that intent here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        loginScreen = Robolectric.buildActivity(XMLoginActivity.class, intent).setup().get();
        // The login screen is the dialog that activity shows, taken as the newest dialog.
        return ShadowDialog.getLatestDialog();
    }

    protected Dialog login(String account, String password) {
        Dialog dialog = openLogin();
        type(dialog, "xm_edit_account", account);
        type(dialog, "xm_edit_password", password);
        click(dialog, "xm_tv_login");
        return dialog;
    }

    /** A player with a saved account, logged in after init. */
    protected void loggedIn() {
        // As the server's first account, player1 gets user id 10000.
        server.addAccount("player1", "pw123");
        initSdk();
        login("player1", "pw123");
        await(() -> user != null);
    }

    /** The game pays 600 for order game-42; the player picks the pay way, when one is given. */
    protected PayInfo pay(String payWay) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCp_order_id("game-42");
        payInfo.setMoney(600);
        payInfo.setProduct_name("60 钻石");
        PayImpl.getInstance().pay(game, payInfo, new PayCallBack() {
            @Override
            public void onSuccess() {
                events.add("paid");
            }

            @Override
            public void onError(String msg) {
                events.add("pay failed " + msg);
            }
        });
        if (payWay != null) {
            ViewGroup ways = (ViewGroup) awaitDialog("xm_ll_pay_way").findViewById(ResourceUtil.getId("xm_ll_pay_way"));
            // Starts at 1, skipping the layout's first child. The child whose text equals payWay
            // is clicked; with no match, the dialog stays open.
            for (int i = 1; i < ways.getChildCount(); i++) {
                if (payWay.equals(((TextView) ways.getChildAt(i)).getText().toString())) {
                    ways.getChildAt(i).performClick();
                }
            }
        }
        return payInfo;
    }

    protected ImageView floatLogo() {
        // The float icon is the first ImageView among the decor view's direct children; null means
        // none is shown.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** From the float menu, asks a binding code for the phone; returns the binding dialog. */
    protected Dialog sendBindingCode(String phone) {
        floatLogo().performClick();
        click(awaitDialog("xm_tv_float_account_binding_phone"), "xm_tv_float_account_binding_phone");
        Dialog binding = awaitDialog("xm_tv_binding");
        type(binding, "xm_edit_phone", phone);
        click(binding, "xm_tv_send_code");
        // Returns once the server holds a code for the phone; a code left from before would pass
        // too, since only binding or reset clears it.
        await(() -> server.inbox(phone) != null);
        return binding;
    }

    /** The newest dialog, once it is a showing one that holds the view. */
    protected static Dialog awaitDialog(String id) {
        // Only the newest dialog is checked, so a matching dialog under a newer one never ends the
        // wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(id)) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, String id) {
        // A name with no view in the dialog makes findViewById return null, and this then throws
        // NullPointerException.
        dialog.findViewById(ResourceUtil.getId(id)).performClick();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(ResourceUtil.getId(id))).setText(text);
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(id))).getText().toString();
    }
}
