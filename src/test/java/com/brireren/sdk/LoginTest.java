/*
 * Covers the login screen, which the SDK starts as its own activity showing a dialog. The tests
 * cover a login and what it saves, the history popup, one-tap registration, a wrong password,
 * cancelling, and login with no user callback. The logged helper, also used by other tests, checks
 * what the SDK wrote to logcat.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginTest extends SdkTestBase {

    /**
     * Needs an exact match of the whole message among the lines ShadowLog kept for the SDK tag.
     */
    static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtils.TAG)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginSavesHistoryAndReportsTheUser() {
        loggedIn();
        // 10000 is the first account the server adds, since ids are 10000 plus the number of
        // accounts before it; xm_channel is the server's default channel.
        assertEquals("10000", user.getUser_id());
        assertEquals("xm_channel", user.getSdk_flag());
        assertFalse(user.getSign().isEmpty());
        assertEquals(Arrays.asList("player1"), HistoryAccountImpl.getInstance().getAccountList());
        assertEquals("pw123", SpUtil.get("player1", ""));
        assertTrue(logged("tt --> login : 10000"));
        assertTrue(loginScreen.isFinishing());
    }

    @Test
    public void historyListsAccountsAndFillsThePickedOne() {
        server.addAccount("first", "pw1");
        server.addAccount("second", "pw2");
        initSdk();
        for (String account : new String[]{"first", "second"}) {
            user = null;
            // Logs in first with pw1, then second with pw2, each awaited after user is cleared.
            login(account, "pw" + (account.equals("first") ? 1 : 2));
            await(() -> user != null);
        }
        Dialog dialog = openLogin();
        // The dialog opens filled with the latest account and its saved password.
        assertEquals("second", text(dialog, "xm_edit_account"));
        assertEquals("pw2", text(dialog, "xm_edit_password"));
        click(dialog, "xm_img_more_account");
        PopupWindow pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("second", ((TextView) rows.getChildAt(0)).getText().toString());
        // Tapping a row closes the popup and fills in that account and its password.
        rows.getChildAt(1).performClick();
        assertFalse(pop.isShowing());
        assertEquals("first", text(dialog, "xm_edit_account"));
        assertEquals("pw1", text(dialog, "xm_edit_password"));
        dialog.onBackPressed();
        await(() -> events.contains("login failed 登录取消"));
    }

    @Test
    public void registerLogsInTheServersNewAccount() {
        initSdk();
        Dialog dialog = openLogin();
        click(dialog, "xm_tv_register");
        // The server makes an account named xm plus six digits with a random password and returns
        // both with is_new 1.
        await(() -> user != null);
        String account = LoginImpl.getInstance().getUserName();
        assertTrue(account.startsWith("xm"));
        assertEquals(Arrays.asList(account), HistoryAccountImpl.getInstance().getAccountList());
        assertFalse(((String) SpUtil.get(account, "")).isEmpty());
        assertTrue(logged("tt --> register!"));
    }

    @Test
    public void wrongPasswordStaysAndCancelFails() {
        server.addAccount("player1", "pw123");
        initSdk();
        Dialog dialog = login("player1", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Events still hold only init: a wrong password sends no login event, and the dialog stays
        // open for another try.
        assertEquals(Arrays.asList("init"), events);
        LoginImpl.getInstance().login(game); // ignored while the screen is open
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(View.VISIBLE, dialog.findViewById(com.brireren.sdk.utils.ResourceUtil.getId("xm_tv_back")).getVisibility());
        click(dialog, "xm_tv_back");
        await(() -> events.contains("login failed 登录取消"));
        // Back reports 登录取消 to the game and finishes the login activity.
        assertTrue(loginScreen.isFinishing());

        openLogin().onBackPressed();
        // Back on a fresh screen cancels too, so events hold init and two cancels: three in all.
        await(() -> events.size() == 3);
        assertEquals("login failed 登录取消", events.get(2));

        LoginImpl.getInstance().setUserCallback(null);
        LoginImpl.getInstance().login(game);
        // With no user callback set, login shows this toast and starts no login activity.
        assertEquals("未设置登录回调监听，请设置后再登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
