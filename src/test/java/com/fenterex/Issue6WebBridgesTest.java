/*
 * Drives a notice page's two JavaScript objects, SdkWeb and mengyou, from the test side.
 * loginWithNotice queues one notice path, launches the game, waits for init and logs a new account
 * in. The first test reads token, device, game name and refer, and refills the login through
 * updateInfo. It then opens a second web dialog and closes the windows, copies text, opens a link
 * and mail, and logs out. The second test moves the page to another site and expects empty answers
 * and an ignored update until the page returns to the notice URL.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.moudle.login.view.popview.FloatWindowService;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.pet.war.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import sdkserver.SdkServer;

/** Job 5: a page talks back through SdkWeb and mengyou, down to the logout the game hears. */
@RunWith(RobolectricTestRunner.class)
public class Issue6WebBridgesTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** Starts the game, with a notice page after login, and logs a new account in; returns the login message. */
    private static String loginWithNotice() throws Exception {
        SdkServer.notices.add("/h5/news");
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        LoginManager.getInstance().loginAccountAndFinish(game, SdkServer.register("pw1234"), "pw1234", null);
        return AppHarness.awaitMessage("OnLoginSuccess", 10000);
    }

    @Test
    public void aPageUsesBothBridgesAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String login = loginWithNotice();
        Dialog notice = ShadowDialog.getLatestDialog();
        ProgressWebView web = Issue6NoticePagesTest.web(notice);
        ProgressWebView.JsBridge sdk = (ProgressWebView.JsBridge) shadowOf(web).getJavascriptInterface("SdkWeb");
        WebViewBridge mengyou = (WebViewBridge) shadowOf(web).getJavascriptInterface("mengyou");

        // The message is the name, a semicolon and JSON, so the text after the first semicolon is
        // parsed to get the token.
        assertEquals(new JSONObject(login.substring(login.indexOf(';') + 1)).getString("token"), sdk.gettoken());
        assertTrue(mengyou.getInfo().contains(sdk.gettoken()));
        assertFalse(sdk.getdev().isEmpty() || sdk.getgamename().isEmpty());
        assertNotNull(sdk.getrefer());
        sdk.updateInfo("{\"type\":\"forgetpwd\",\"phone\":\"13900000000\",\"pwd\":\"newpw1\"}"); // reset: the login page refills these
        // A forgetpwd update stores the phone as the login account and pwd as the password, and
        // raises SdkState.refillLogin.
        assertEquals("13900000000", AccountPrefs.getLoginAccount(app));
        assertEquals("newpw1", AccountPrefs.getLoginPassword(app));
        assertTrue(SdkState.refillLogin);


        // showWebDialog opens a new dialog over the notice; after closecurrnetwindow with type 1,
        // the notice itself is no longer showing.
        sdk.showWebDialog("{\"url\":\"http://127.0.0.1:9501/h5/more-news\"}");
        assertTrue(AppHarness.runUntil(() -> ShadowDialog.getLatestDialog() != notice, 2000));
        assertTrue(Issue6NoticePagesTest.web(ShadowDialog.getLatestDialog()).url.endsWith("/h5/more-news"));
        sdk.closecurrnetwindow("{\"type\":\"1\"}");
        assertTrue(AppHarness.runUntil(() -> !notice.isShowing(), 2000));

        mengyou.CopyStringWithString("GIFT-2024");
        assertEquals("GIFT-2024", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Each link or mail call starts an activity, which awaitStarted picks out by its data or
        // action.
        mengyou.openOutApWithString("https://example.com/forum");
        assertNotNull(AppHarness.awaitStarted(i -> "https://example.com/forum".equals(i.getDataString()), 2000));
        mengyou.openMialWithString("{\"mailto\":\"kf@example.com\",\"subject\":\"help\",\"body\":\"hi\"}");
        // Mail goes through a chooser; the wrapped intent's data is the mailto address taken from
        // the JSON.
        Intent mail = AppHarness.awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 2000);
        assertEquals("mailto:kf@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        mengyou.logout();
        // Logout reaches the game as OnSDKLoginOut with an empty payload, clears the login state
        // and stops FloatWindowService.
        assertEquals("OnSDKLoginOut;", AppHarness.awaitMessage("OnSDKLoginOut", 2000));
        assertFalse(CoreData.getInstance().isLogin(app));
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAccountOrDeviceData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(loginWithNotice());
        ProgressWebView web = Issue6NoticePagesTest.web(ShadowDialog.getLatestDialog());
        ProgressWebView.JsBridge sdk = (ProgressWebView.JsBridge) shadowOf(web).getJavascriptInterface("SdkWeb");
        WebViewBridge mengyou = (WebViewBridge) shadowOf(web).getJavascriptInterface("mengyou");
        // These values are read while the page is still on the notice, to compare with the answers
        // after it leaves.
        String token = sdk.gettoken();
        String account = AccountPrefs.getLoginAccount(app);
        String password = AccountPrefs.getLoginPassword(app);

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/forum", null); // the user follows a link out
        // On a page of another host, SdkWeb answers empty strings, mengyou leaves the token out of
        // getInfo, and updateInfo changes no stored login.
        assertEquals("", sdk.gettoken());
        assertEquals("", sdk.getdev());
        assertFalse(mengyou.getInfo().contains(token));
        sdk.updateInfo("{\"type\":\"forgetpwd\",\"phone\":\"13900000000\",\"pwd\":\"newpw1\"}");
        assertEquals(account, AccountPrefs.getLoginAccount(app));
        assertEquals(password, AccountPrefs.getLoginPassword(app));

        // Starting the notice URL again gives the token back.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.url, null); // and back to the notice
        assertEquals(token, sdk.gettoken());
    }
}
