/*
 * Makes three checks. DesCipher.decrypt must undo encrypt for a JSON text. JsonUtils.toJson must
 * still write account when the map field before it is null. After a login, the first LOGIN popup's
 * web view must get an address whose urls parameter, Base64-decoded as UTF-8, ends with the popup
 * path SdkServer listed.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Map;

import sdkserver.SdkServer;

/** Issue 18: the request cipher's two directions, a null map in a saved object, a popup page's rebuilt address. */
@RunWith(RobolectricTestRunner.class)
public class Issue18SdkTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void encryptSealsPlainTextAndDecryptOpensIt() {
        DesCipher cipher = new DesCipher();
        String sealed = cipher.encrypt("{\"uid\":\"10001\"}");
        assertNotNull(sealed);
        assertEquals("{\"uid\":\"10001\"}", cipher.decrypt(sealed));
    }

    /**
     * extras stays null, and account comes after it, so a writer that stopped at the null would
     * lose account.
     */
    static final class Saved {
        Map<String, String> extras;
        String account = "player1";
    }

    @Test
    public void aNullMapKeepsTheFieldsAfterIt() throws Exception {
        assertEquals("player1", new org.json.JSONObject(JsonUtils.toJson(new Saved())).getString("account"));
    }

    @Test
    public void aLoginPopupPageGetsAnAddressWithoutLineBreaks() throws Exception {
        // Added before launch so the server lists this popup page when the app asks.
        SdkServer.windows.add("/h5/popup-a");
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        String uid = SdkServer.register("pw1234");
        LoginManager.getInstance().loginAccountAndFinish(game, uid, "pw1234", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));

        SparseArray<NoticeDialog3> popups = DialogManager.getInstance().getDialogs(DialogManager.DialogType.LOGIN);
        ProgressWebView web = popups.valueAt(0).findViewById(ResourceUtil.getId(game, "ls_notice_webview"));
        // Waits up to 2000 ms for the web view to record the address it was given.
        assertTrue(AppHarness.runUntil(() -> web.url != null, 2000));
        String url = web.url;
        // Everything after "urls=" is taken as the value, so urls must be the last parameter.
        // Java's basic Base64 decoder rejects characters outside its alphabet, so a line break in
        // the value throws.
        String urls = url.substring(url.indexOf("urls=") + 5);
        assertTrue(new String(Base64.getDecoder().decode(urls), "UTF-8").endsWith("/h5/popup-a"));
    }
}
