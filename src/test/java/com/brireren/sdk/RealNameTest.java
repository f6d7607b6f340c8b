/*
 * Checks the real-name form the server can ask for. With need_id_card 1, login waits on the name
 * and ID form, and a filled form lets later logins through. id_card_can_game decides whether
 * closing the form still logs in.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RealNameTest extends SdkTestBase {

    @Test
    public void loginPassesThroughTheRealNameDialogOnce() {
        server.needIdCard = 1;
        server.addAccount("player1", "pw123");
        initSdk();
        login("player1", "pw123");
        Dialog realName = awaitDialog("xm_edit_id_card");
        // No login event reaches the game while the form is open.
        assertEquals(Arrays.asList("init"), events);
        type(realName, "xm_edit_name", "张三");
        type(realName, "xm_edit_id_card", "110101199001011234");
        click(realName, "xm_tv_submit");
        await(() -> user != null);
        assertFalse(realName.isShowing());

        user = null;
        click(openLogin(), "xm_tv_login"); // the history account, real-named now
        await(() -> user != null);
        // The server reports need_id_card 0 for a real-named account, so no form opens.
        assertFalse(realName.isShowing());
    }

    @Test
    public void cancelRulesAndEmptyField() {
        server.needIdCard = 1;
        server.idCardCanGame = 1;
        server.addAccount("player1", "pw123");
        initSdk();
        login("player1", "pw123");
        Dialog realName = awaitDialog("xm_edit_id_card");
        // Only the ID is typed, so the server refuses the form.
        type(realName, "xm_edit_id_card", "110101199001011234");
        click(realName, "xm_tv_submit");
        await(() -> "姓名和身份证号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
        click(realName, "xm_img_close");
        await(() -> user != null); // id_card_can_game 1: still logs in

        pay(null);
        // The account is still not real-named, so pay opens the form; backing out fails the pay.
        awaitDialog("xm_edit_id_card").onBackPressed();
        await(() -> events.contains("pay failed 未实名，无法支付"));

        server.needIdCard = 2; // passes at pay, not at login
        pay(null);
        awaitDialog("xm_ll_pay_way").cancel();

        server.idCardCanGame = 0;
        // With id_card_can_game 0, backing out of the form at login fails the login.
        login("player1", "pw123");
        awaitDialog("xm_edit_id_card").onBackPressed();
        await(() -> events.contains("login failed 未实名，不能登录"));
    }
}
