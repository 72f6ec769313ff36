/*
 * Drives one order to its pay page and fires the page's cancel hook, then checks that only the
 * SDK's listeners hear about it. The recording LSListener is added before the account is
 * registered and the order is placed, so every callback from then on lands in the shared list. The
 * server stub is reset after the test.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Job 2: the pay page's pcb tells the SDK's listeners payCancel. */
@RunWith(RobolectricTestRunner.class)
public class Issue7PayCancelTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void thePagesPcbCancelsThePay() {
        MainHunterActivity game = Issue7Setup.start();
        List<String> heard = new ArrayList<>();
        // Only paySuccess and payCancel record anything, so the list shows exactly which pay
        // outcome reached the listeners.
        LSCore.getInstance().addCallback(new LSListener() {
            public void init(int code, String msg) { }
            public void login(int code, String msg) { }
            public void logout() { }
            public void paySuccess(int code, String msg) { heard.add("pay " + code); }
            public void payCancel() { heard.add("cancel"); }
            public void exit() { }
        });
        Issue7Setup.register(game);
        game.doPay(Issue7Setup.order("c1", 1200));
        NoticeActivity page = Issue7PayTest.payPage(game);

        ((WebViewBridge) shadowOf(Issue7PayTest.web(page)).getJavascriptInterface("mengyou")).pcb();
        assertTrue(AppHarness.runUntil(() -> heard.contains("cancel"), 3000));
        // The whole list is compared, not just membership, so a paySuccess heard alongside the
        // cancel would make this fail.
        assertEquals("[cancel]", heard.toString());
        // A cancel must not be passed to the game as an OnPayResult message.
        assertNull(AppHarness.message("OnPayResult"));
    }
}
