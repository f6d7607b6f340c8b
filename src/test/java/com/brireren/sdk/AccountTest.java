/*
 * Drives account features as the logged-in player would: logout, the float menu and its items,
 * phone binding with its countdown and a wrong code, and password reset from the login screen.
 * Codes are read from the server's phone inbox, as the player would read the SMS, and await lets
 * each request finish before the next step.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brireren.sdk.impl.LoginImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SdkTestBase {

    @Test
    public void logoutRemovesTheFloatLogo() {
        loggedIn();
        assertTrue(floatLogo() != null);
        LoginImpl.getInstance().logout(game);
        // The last event, not the first, is checked because loggedIn already put init and login
        // 10000 into events.
        assertEquals("logout", events.get(events.size() - 1));
        assertNull(floatLogo());
        assertTrue(LoginTest.logged("tt --> logout"));
    }

    @Test
    public void floatMenuShowsAccountAndOpensItsItems() {
        loggedIn();
        floatLogo().performClick();
        Dialog menu = awaitDialog("xm_tv_float_account");
        assertEquals("账号信息：player1", text(menu, "xm_tv_float_account"));
        click(menu, "xm_tv_float_account_binding_phone");
        assertFalse(menu.isShowing());
        click(awaitDialog("xm_tv_binding"), "xm_tv_back");
        floatLogo().performClick();
        click(awaitDialog("xm_tv_float_account"), "xm_tv_float_account_forget_password");
        awaitDialog("xm_edit_password");
    }

    @Test
    public void bindPhoneWithCountdownAndWrongCode() {
        loggedIn();
        Dialog binding = sendBindingCode("13800000001");
        assertEquals("验证码发送成功，请注意查收！", ShadowToast.getTextOfLatestToast());
        // After a code is sent, the send view counts down from 59 seconds and is disabled.
        assertEquals("重新发送(59s)", text(binding, "xm_tv_send_code"));
        assertFalse(binding.findViewById(com.brireren.sdk.utils.ResourceUtil.getId("xm_tv_send_code")).isEnabled());
        String code = server.inbox("13800000001");
        // Server codes run from 100000 to 999999, so either fixed code could be the real one; this
        // picks whichever one differs.
        type(binding, "xm_edit_code", code.equals("111111") ? "222222" : "111111");
        click(binding, "xm_tv_binding");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the binding dialog open for another try.
        assertTrue(binding.isShowing());
        type(binding, "xm_edit_code", code);
        click(binding, "xm_tv_binding");
        await(() -> !binding.isShowing());
        assertEquals("手机绑定成功！", ShadowToast.getTextOfLatestToast());
        binding.show(); // closed mid-countdown, shown again: a new code can be asked
        assertEquals("获取验证码", text(binding, "xm_tv_send_code"));
        assertTrue(binding.findViewById(com.brireren.sdk.utils.ResourceUtil.getId("xm_tv_send_code")).isEnabled());
    }

    @Test
    public void resetPasswordFromTheLoginScreen() {
        loggedIn();
        // The server resets only accounts whose phone is bound, so the phone is bound first.
        Dialog binding = sendBindingCode("13800000002");
        type(binding, "xm_edit_code", server.inbox("13800000002"));
        click(binding, "xm_tv_binding");
        await(() -> !binding.isShowing());
        Dialog login = openLogin();
        click(login, "xm_tv_forget_password");
        Dialog reset = awaitDialog("xm_tv_confirm");
        // No account has this phone, so the server refuses to send a reset code.
        type(reset, "xm_edit_phone", "13900000000");
        click(reset, "xm_tv_send_code");
        await(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, "xm_edit_phone", "13800000002");
        click(reset, "xm_tv_send_code");
        // Binding cleared this phone's inbox, so any code found here is the reset code.
        await(() -> server.inbox("13800000002") != null);
        type(reset, "xm_edit_code", server.inbox("13800000002"));
        type(reset, "xm_edit_password", "newpw");
        click(reset, "xm_tv_confirm");
        await(() -> !reset.isShowing());
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        assertTrue(login.isShowing());
        // Cleared so the awaits below see only the next login.
        user = null;
        click(login, "xm_tv_login"); // the saved, old password
        // The old password now fails, so the reset did change it on the server.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "xm_edit_password", "newpw");
        click(login, "xm_tv_login");
        await(() -> user != null);
    }
}
