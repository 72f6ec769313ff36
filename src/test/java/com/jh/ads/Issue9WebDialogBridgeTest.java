/*
 * Runs one scenario end to end. The app starts with trigger 510 and a page URL under config "p",
 * an account is registered and logs in, and the float's right area opens a WebViewDialog whose
 * WebView loads that page. The test then calls each method of the page's "lsjh" JsBridge directly
 * and checks the effect of each: the info JSON, the clipboard, the mail and browser intents,
 * closing and reshowing the dialog, and a pay round trip through the pay page's SdkWeb bridge. An
 * LSListener records pay and cancel callbacks so their order can be checked at the end.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenterex.LoginManager;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.jh.my.lib.ad.NativeMethod;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Issue 9, job 5: the float's page (config "p") and its bridge lsjh: info, copy, mail, links, close/show, pay, cancel. */
@RunWith(RobolectricTestRunner.class)
public class Issue9WebDialogBridgeTest {

    /**
     * SdkServer keeps static state, such as initExtra and the recorded requests, so it is cleared
     * to keep one test's config and request counts out of the next.
     */
    @After
    public void reset() {
        SdkServer.reset();
    }

    /**
     * Expects the content frame's first child to be the WebView; the cast fails otherwise.
     */
    private static WebView web(ViewGroup content) {
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void thePagesBridgeServesInfoLinksAndPay() throws Exception {
        // A null float URL keeps the "float" key out of the init reply, so only the ad-free float
        // appears.
        MainHunterActivity game = Issue9Setup.launch(new JSONObject().put("510", new JSONObject().put("s", 5)),
                new JSONObject().put("p", Issue9Setup.BASE + "/h5/vip"), null);
        List<String> heard = new ArrayList<>();
        // Registered before any pay call, so both paySuccess and payCancel land in heard in
        // arrival order.
        LSCore.getInstance().addCallback(new LSListener() {
            public void init(int code, String msg) { }
            public void login(int code, String msg) { }
            public void logout() { }
            public void paySuccess(int code, String msg) { heard.add("pay " + code); }
            public void payCancel() { heard.add("cancel"); }
            public void exit() { }
        });
        LoginManager.getInstance().registerAccount(game, "pw123456", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
        FloatWindowManager manager = FloatWindowManager.getInstance();
        // A nonzero buttonWidth is awaited too, since it is compared later with the size the game
        // receives.
        assertTrue(AppHarness.runUntil(() -> manager.isShowing() && manager.buttonWidth > 0, 5000));
        Issue9Setup.tap(manager.floatView, 5, 5);
        manager.floatView.rightArea.performClick();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        WebView page = web(dialog.findViewById(android.R.id.content));
        // The page may load after the dialog shows, so the looper runs until some URL has been
        // loaded.
        AppHarness.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 2000);
        assertEquals(Issue9Setup.BASE + "/h5/vip", shadowOf(page).getLastLoadedUrl());
        JsBridge lsjh = (JsBridge) shadowOf(page).getJavascriptInterface("lsjh");

        JSONObject info = new JSONObject(lsjh.getInfo());
        assertEquals(GameCore.getToken(game), info.getJSONObject("userinfo").getString("token"));
        assertEquals(GameCore.getUserName(game), info.getJSONObject("userinfo").getString("account"));
        JSONObject sys = info.getJSONObject("sysinfo");
        // The three sysinfo fields are joined with spaces and compared as one string, with "os"
        // expected to be "2".
        assertEquals(game.getPackageName() + " 2 " + GameCore.getSDKDev(game), sys.getString("dpgn") + " " + sys.getString("os") + " " + sys.getString("dev"));
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/news", null); // a link followed to an outside site gets nothing
        assertEquals("{}", lsjh.getInfo());

        Application app = RuntimeEnvironment.getApplication();
        lsjh.CopyStringWithString("礼包码 A1B2");
        assertEquals("礼包码 A1B2", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The started intent must be a chooser whose wrapped EXTRA_INTENT has the data
        // mailto:<mailto value>.
        lsjh.openMialWithString("{\"mailto\":\"kefu@example.com\",\"subject\":\"问题\",\"body\":\"你好\"}");
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto:kefu@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        lsjh.openOutApWithString("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());
        lsjh.closeContentView();
        // The main looper is idled after each call so any posted work has run before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        lsjh.showContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // o(json) pays through LSCore.pay; the test plays the pay page's part; a paid order turns ads off
        // and hands the float button's size to the game.
        lsjh.o("{\"doid\":\"v1\",\"dunit\":\"元\",\"dradio\":1,\"money\":600,\"dsid\":\"1\",\"dsname\":\"一区\",\"drid\":\"r1\",\"drname\":\"勇者\",\"drlevel\":3,\"dext\":\"vip\"}");
        // A one-slot array lets the lambda hand back the started intent.
        Intent[] started = new Intent[1];
        assertTrue(AppHarness.runUntil(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null, 10000));
        // From money 600 and doid "v1" in the JSON, the server's /pay/order request must carry
        // dmoney "600.0" and doid "v1".
        assertEquals("600.0 v1", SdkServer.requests("/pay/order").get(0).get("dmoney") + " " + SdkServer.requests("/pay/order").get(0).get("doid"));
        // The pay page is built from the intent the SDK started, so it gets the same extras.
        NoticeActivity payPage = Robolectric.buildActivity(NoticeActivity.class, started[0]).setup().get();
        // A condition that is never true just runs the looper for 400 ms, so the pay page finishes
        // its setup before its bridge is used.
        AppHarness.runUntil(() -> false, 400);
        ((ProgressWebView.JsBridge) shadowOf(web(payPage.findViewById(android.R.id.content))).getJavascriptInterface("SdkWeb"))
                .paycallback("{\"code\":0,\"msg\":\"ok\"}");
        assertEquals("OnPayResult;0", AppHarness.awaitMessage("OnPayResult", 5000));
        assertTrue(AdConfigStore.initialized);
        // The float size reaches NativeMethod later, so the test waits for a nonzero width before
        // comparing both dimensions.
        assertTrue(AppHarness.runUntil(() -> NativeMethod.buttonFloatWidth > 0, 2000));
        assertEquals(manager.buttonWidth + "x" + manager.buttonHeight, NativeMethod.buttonFloatWidth + "x" + NativeMethod.buttonFloatHeight);

        lsjh.pcb();
        assertTrue(AppHarness.runUntil(() -> heard.contains("cancel"), 3000));
        // The exact list fails on any extra or reordered callback.
        assertEquals("[pay 0, cancel]", heard.toString());
    }
}
