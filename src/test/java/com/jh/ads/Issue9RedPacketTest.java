/*
 * Follows the red-packet feature through one game. SdkServer holds 3 packets, 511 is set to s 9, c
 * 1, 512 to s 5, and config gives a page under "b" and the request URL under "c". The float opens
 * WebActivity on that page. After registration, the first /ad/hb request (type 1, eid 500, with
 * the login token) fills in the balance and opens RedPacketDialog, whose close button appears
 * after 1 s. Showing 511 reopens the dialog. The packet click sends type 2 for 511, and the
 * draw-more text sends type 2 for 512. Then no packets remain, redPacketEnabled is false, and 511
 * no longer opens the dialog.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenterex.LoginManager;
import com.fenterex.lib.core.GameCore;
import com.jh.my.lib.view.activity.WebActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Issue 9, job 2: the red-packet bubble, the requests after login, the packet button and 512, and none left. */
@RunWith(RobolectricTestRunner.class)
public class Issue9RedPacketTest {

    @After
    public void reset() {
        SdkServer.reset();
    }

    /** The requests, once the count-th has been made and its reply handled. */
    private static List<Map<String, String>> asked(int count, BooleanSupplier handled) {
        // Waits up to 10 s for at least count requests and for handled to hold, so the reply has
        // been applied. On timeout the list is still returned, and indexing past its size throws.
        AppHarness.runUntil(() -> SdkServer.requests("/ad/hb").size() >= count && handled.getAsBoolean(), 10000);
        return SdkServer.requests("/ad/hb");
    }

    /** The dialog's close button: the plain view beside its two layouts. */
    private static View closeButton(RedPacketDialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The first child that is not a ViewGroup is taken as the button; if there is none,
            // the method returns null.
            if (!(content.getChildAt(i) instanceof ViewGroup)) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void redPacketsAreOpenedUntilNoneAreLeft() throws Exception {
        SdkServer.redPackets = 3;
        MainHunterActivity game = Issue9Setup.launch(new JSONObject().put("511", new JSONObject().put("s", 9).put("c", 1))
                .put("512", new JSONObject().put("s", 5)), new JSONObject().put("b", Issue9Setup.BASE + "/h5/redpacket")
                .put("c", Issue9Setup.BASE + "/ad/hb"), null);
        RedPacketFloatManager manager = RedPacketFloatManager.getInstance();
        assertTrue(AppHarness.runUntil(() -> manager.floatView != null && manager.floatView.isAttachedToWindow(), 5000));
        Issue9Setup.tap(manager.floatView, 5, 5);
        // This tap comes before login, so the float only opens the page here.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Issue9Setup.BASE + "/h5/redpacket", page.getStringExtra("key_url"));

        LoginManager.getInstance().registerAccount(game, "pw123456", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
        Map<String, String> first = asked(1, () -> manager.redPacketDialog != null && manager.redPacketDialog.isShowing()).get(0);
        // Joining the three values lets one assert check type 1, eid 500 and the login token.
        assertEquals("1 500 " + GameCore.getToken(game), first.get("type") + " " + first.get("eid") + " " + first.get("token"));
        // The balance is divided by 100 and formatted with up to two decimals after the ￥ sign.
        // For example, 1250 gives ￥12.5 and 1200 gives ￥12.
        String balance = "￥" + new DecimalFormat("0.##").format(SdkServer.redPacketBalance / 100.0);
        assertEquals(balance, manager.floatView.balanceText.getText().toString());
        AppHarness.screenshot(manager.floatView, "issue9_red_packet_bubble");
        RedPacketDialog dialog = manager.redPacketDialog;
        assertTrue(dialog.isShowing());
        // The close button starts hidden and only appears once 511's c has passed.
        assertEquals(View.INVISIBLE, closeButton(dialog).getVisibility());
        assertTrue("closable after 511's c = 1 s", AppHarness.runUntil(() -> closeButton(dialog).getVisibility() == View.VISIBLE, 2000));
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "issue9_red_packet_opened");
        closeButton(dialog).performClick();
        assertFalse(dialog.isShowing());

        // The packet (511, type 9) asks again; while packets are left 领取更多金额 asks for a video (512).
        assertEquals(1, AdController2.getInstance().tryShow(511));
        // Idling runs the work the show request posted, so the dialog is showing before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing() && dialog.container.getVisibility() == View.VISIBLE);
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "issue9_red_packet_packet");
        dialog.redPacketView.performClick();
        // Waits for the second request and for its reply to make drawMoreText visible.
        Map<String, String> second = asked(2, () -> dialog.drawMoreText.getVisibility() == View.VISIBLE).get(1);
        assertEquals("2 511", second.get("type") + " " + second.get("eid"));
        assertEquals(View.VISIBLE, dialog.drawMoreText.getVisibility());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "issue9_red_packet_more");
        dialog.drawMoreText.performClick();
        // The third request's reply counts as handled once redPacketEnabled has gone false.
        Map<String, String> third = asked(3, () -> !AdController2.getInstance().redPacketEnabled).get(2);
        assertEquals("2 512", third.get("type") + " " + third.get("eid"));

        // That was the last packet: the dialog turns off and shows no more.
        assertEquals(0, SdkServer.redPackets);
        assertFalse(AdController2.getInstance().redPacketEnabled);
        assertEquals(View.INVISIBLE, dialog.drawMoreText.getVisibility());
        dialog.dismiss();
        // A 3.1 s wait puts the next request well after the previous show, so the dialog staying
        // closed comes from the packets running out.
        AppHarness.runUntil(() -> false, 3100);
        AdController2.getInstance().tryShow(511);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
