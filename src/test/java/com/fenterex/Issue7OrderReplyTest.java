/*
 * Hands made-up order replies straight to the order callback, with no server, and checks which
 * pages each one opens. setUp gives the SDK a plain activity, a listener that records each
 * paySuccess as code;msg, a CorePlatform and an order of 600. reply wraps data in a code 0
 * envelope and idles the main looper so posted work runs. startedUrl takes the next started
 * activity, checks its class and returns one extra. The four tests cover a trade URL, popup pages
 * before it, an empty trade URL with a real-name page, and a refused order.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The order reply's branches: the trade page, the popup pages, the real-name page, the platform pay, a refusal. */
@RunWith(RobolectricTestRunner.class)
public class Issue7OrderReplyTest {
    /**
     * Holds the paySuccess results in call order as code;msg; the refusal test reads them.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private LSOrder order;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().setContext(game);
        UrlConfig.setServerHost("127.0.0.1:9501");
        LSListener listener = new LSListener() {
            public void init(int code, String msg) { }
            public void login(int code, String msg) { }
            public void logout() { }
            public void paySuccess(int code, String msg) { results.add(code + ";" + msg); }
            public void payCancel() { }
            public void exit() { }
        };
        CoreData.getInstance().setListener(listener);
        GameCore.sdkapi = new CorePlatform(game, GameData.get(game), listener);
        SdkState.tradeWindowShown = true; // as at start: the tests share the SDK's static state
        order = new LSOrder();
        order.setDmoney(600);
    }

    private void reply(String data) {
        // The callback is built from a fresh parser with this activity and order, so the reply
        // text can be any JSON the test writes.
        new OrderResponseParser$1(new OrderResponseParser(), game, order).callback("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last page started (and forgets it). */
    private String startedUrl(Class<?> activity, String extra) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(extra);
    }

    @Test
    public void aTradeUrlOpensThePayPageAndKeepsThePlatformOut() {
        // An empty window list and an empty id_card leave only the trade URL, whose page must open
        // alone; osn and puid are copied into the order.
        reply("{\"trade_url\":\"http://127.0.0.1:9501/h5/pay?osn=A1\",\"window\":[],\"id_card\":\"\",\"osn\":\"A1\",\"puid\":\"7\"}");
        assertEquals("http://127.0.0.1:9501/h5/pay?osn=A1", startedUrl(NoticeActivity.class, "url_web_pay"));
        assertNull("the platform pay opens no second page", shadowOf(game).getNextStartedActivity());
        assertTrue(GameCore.getSDKPayShow(game));
        assertEquals("A1", order.getDosn());
        assertEquals("7", order.getUid());
    }

    @Test
    public void popupPagesComeFirstAndTheirCloseOpensTheTradePage() {
        reply("{\"trade_url\":\"http://127.0.0.1:9501/h5/pay?osn=B1\",\"window\":[\"http://127.0.0.1:9501/h5/w0\",\"http://127.0.0.1:9501/h5/w1\"],\"osn\":\"B1\"}");
        // Two window URLs give two ORDER popups, the one at key 0 pending but hidden, and no
        // activity starts yet.
        SparseArray<NoticeDialog3> popups = DialogManager.getInstance().getDialogs(DialogManager.DialogType.ORDER);
        assertEquals(2, popups.size());
        assertNull("no trade page yet", shadowOf(game).getNextStartedActivity());
        NoticeDialog3 first = popups.get(0);
        assertTrue(first.showPending);
        assertFalse(first.isShowing());

        WebViewBridge bridge = (WebViewBridge) shadowOf((android.webkit.WebView) first.getContentView()
                .findViewById(ResourceUtil.getId(game, "ls_notice_webview"))).getJavascriptInterface("mengyou");
        // The first popup is shown and closed from its own page; after that close, the trade page
        // is started and tradeWindowShown is set.
        bridge.showContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isShowing());
        bridge.closeContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertEquals("http://127.0.0.1:9501/h5/pay?osn=B1", startedUrl(NoticeActivity.class, "url_web_pay"));
        assertTrue(SdkState.tradeWindowShown);
    }

    @Test
    public void anEmptyTradeUrlHandsTheOrderToThePlatformPay() {
        reply("{\"trade_url\":\"\",\"id_card\":\"http://127.0.0.1:9501/h5/idcard\",\"osn\":\"C1\"}");
        // With no trade URL, the platform pay opens NoticeActivity on UrlConfig.payUrl with osn C1
        // and a token, the id_card URL opens in WebViewActivity, and the pay-shown flag stays
        // false.
        assertTrue(startedUrl(NoticeActivity.class, "url_web_pay").startsWith(UrlConfig.payUrl + "?osn=C1&token="));
        assertEquals("real-name page first", "http://127.0.0.1:9501/h5/idcard", startedUrl(WebViewActivity.class, "key_url"));
        assertFalse(GameCore.getSDKPayShow(game));
    }

    @Test
    public void aRefusedOrderReachesTheGameAsMinusOne() {
        // A code 1 reply reaches the listener as paySuccess with -1 and the server's msg, shows
        // that msg as a toast, and starts nothing.
        new OrderResponseParser$1(new OrderResponseParser(), game, order).callback("{\"code\":1,\"msg\":\"请先登录\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1;请先登录", results.get(0));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
