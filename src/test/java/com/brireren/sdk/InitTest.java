/*
 * Checks init against the server: what its answer sets up, the update tip that sends the player to
 * a download link instead of finishing init, a failed sign check, and that XmRequest.get goes out
 * as a GET. The SDK sends every request to the address in the current_url setting, which the last
 * test points at its own echo server.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.XmRequest;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class InitTest extends SdkTestBase {

    @Test
    public void initGivesTokenChannelAndAdPlacement() {
        // Both values travel in the /sdk/init answer, the placement under
        // ad_params.topon_placementId.
        server.channel = "channel_7";
        server.placementId = "b5f1";
        initSdk();
        assertTrue(InitImpl.getInstance().hasInit());
        assertEquals("channel_7", InitImpl.getInstance().getChannel());
        assertFalse(InitImpl.getInstance().getToken().isEmpty());
        assertEquals("b5f1", AdManager.getPlacementId());
    }

    @Test
    public void updateShowsTipThatOpensTheUrl() {
        server.updateMsg = "有新版本";
        // A non-empty update URL makes the server answer is_update 1.
        server.updateUrl = "http://127.0.0.1/new.apk";
        InitImpl.getInstance().init(game, null);
        Dialog tips = awaitDialog("xm_tv_tips");
        assertEquals("有新版本", text(tips, "xm_tv_tips"));
        click(tips, "xm_tv_confirm");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/new.apk", view.getDataString());
        assertFalse(InitImpl.getInstance().hasInit());
    }

    @Test
    public void wrongAppKeyFailsTheSignCheck() {
        // The server checks every sign with this key, not the SDK's, so no request's sign matches
        // and init gets errno 0 with msg 签名错误.
        server.appKey = "another_key";
        InitImpl.getInstance().init(game, initCallback);
        await(() -> !events.isEmpty());
        assertEquals("[init failed 签名错误]", events.toString());
    }

    @Test
    public void getRequestGoesOutAsGet() throws Exception {
        // Port 0 takes a free port; every request is answered with errno 1 and the request's
        // method as data.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            byte[] answer = ("{\"errno\":1,\"data\":\"" + exchange.getRequestMethod() + "\"}").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        // The passed URL names another host, so the [GET] below can only arrive if the request
        // goes to this address instead.
        SpUtil.put("current_url", "http://127.0.0.1:" + echo.getAddress().getPort());
        XmRequest.getInstance().get(game, "https://api.gamesdk.example/method", new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                events.add(data);
            }

            @Override
            public void onHttpError(String msg) {
                events.add(msg);
            }
        });
        await(() -> !events.isEmpty());
        echo.stop(0);
        assertEquals("[GET]", events.toString());
    }
}
