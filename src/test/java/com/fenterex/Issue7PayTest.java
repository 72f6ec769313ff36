/*
 * Places game orders through MainHunterActivity.doPay against the local SDK server stub and
 * follows each one to the trade page it opens. It then plays the page's JavaScript callback and
 * checks what the game and the KS tracker stub receive. payPage and web are shared with the cancel
 * test. payPage consumes started intents until the pay page appears, builds that page and checks
 * it loaded the URL its intent carried.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.kwai.monitor.log.TurboAgent;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sdkserver.SdkServer;

/** Job 1: the game's order goes to the server, its trade page opens, and the page's paycallback reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class Issue7PayTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** Waits for the pay page the order reply starts and runs it. */
    static NoticeActivity payPage(MainHunterActivity game) {
        // A one-element array lets the polling lambda hand the matched intent back out.
        Intent[] started = new Intent[1];
        // An ad screen the game starts meanwhile is passed over.
        assertTrue("no pay page", AppHarness.runUntil(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && NoticeActivity.class.getName().equals(started[0].getComponent().getClassName()), 10000));
        // The page is run from the exact intent the order reply started, so its extras, including
        // url_web_pay, are the ones the SDK set.
        NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class, started[0]).setup().get();
        // A condition that never holds just lets 400 ms of scheduled work run, which gives the
        // page time to load its URL.
        AppHarness.runUntil(() -> false, 400);
        assertEquals(started[0].getStringExtra("url_web_pay"), shadowOf(web(page)).getLastLoadedUrl());
        return page;
    }

    static ProgressWebView web(NoticeActivity page) {
        // The ProgressWebView is taken as the first child of the page's content view; any other
        // layout would make this cast fail.
        return (ProgressWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void ordersOpenTheirPayPageAndThePageReportsToTheGame() throws Exception {
        Issue7Setup.gamedata("ks_dmp_id", "7001", "ks_dmp_name", "game");
        MainHunterActivity game = Issue7Setup.start();

        game.doPay(Issue7Setup.order("g0", 600));
        // No account is registered yet, so the order is refused at once with code -1.
        assertEquals("OnPayResult;-1", AppHarness.message("OnPayResult"));
        AppHarness.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("信息过期，请尝试重新打开应用", ShadowToast.getTextOfLatestToast());

        Issue7Setup.register(game);
        // Cleared so that the later null check on OnPayResult cannot see the -1 from the refused
        // order.
        UnityPlayer.messages.clear();
        // g1 lacks its dmoney key; the single /pay/order request checked below shows that only g2
        // reached the server.
        game.doPay(Issue7Setup.order("g1", 600).replace("\"dmoney\":600,", ""));
        game.doPay(Issue7Setup.order("g2", 600));
        NoticeActivity page = payPage(game);
        assertEquals(1, SdkServer.requests("/pay/order").size());
        Map<String, String> order = SdkServer.requests("/pay/order").get(0);
        assertEquals("g2", order.get("doid"));
        // The integer 600 from the order is sent as the string 600.0.
        assertEquals("600.0", order.get("dmoney"));
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("/h5/pay?osn=" + UrlConfig.osn));
        assertNull("unpaid until the page says so", AppHarness.message("OnPayResult"));
        // The tracker records the submitted order, with 600 shown as 6.0, but records the purchase
        // only after the page reports payment.
        assertFalse(TurboAgent.events.contains("pay 6.0"));
        assertTrue(TurboAgent.events.contains("orderSubmit 6.0"));
        System.out.println("screenshot: " + AppHarness.screenshot(page, "pay_page"));

        ((ProgressWebView.JsBridge) shadowOf(web(page)).getJavascriptInterface("SdkWeb")).paycallback("{\"code\":0,\"msg\":\"ok\"}");
        // Code 0 from the page reaches the game unchanged, logs the purchase and closes the page.
        assertEquals("OnPayResult;0", AppHarness.awaitMessage("OnPayResult", 5000));
        assertTrue(TurboAgent.events.contains("pay 6.0"));
        assertTrue(page.isFinishing());

        UnityPlayer.messages.clear();
        game.doPay(Issue7Setup.order("g3", 3000));
        page = payPage(game);
        // Index 1, because the server's request log still holds the earlier g2 order.
        assertEquals("3000.0", SdkServer.requests("/pay/order").get(1).get("dmoney"));
        ((ProgressWebView.JsBridge) shadowOf(web(page)).getJavascriptInterface("SdkWeb")).paycallback("{\"code\":2,\"msg\":\"fail\"}");
        assertEquals("OnPayResult;2", AppHarness.awaitMessage("OnPayResult", 5000));
        // The failure code 2 still reaches the game, but no purchase is tracked; at this scale
        // 3000 would have appeared as 30.0.
        assertFalse(TurboAgent.events.contains("pay 30.0"));
    }
}
