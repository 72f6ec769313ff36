/*
 * Checks, in landscape, the pages a login reply opens. Before launch, SdkServer gets one notice
 * path, two popup paths and a real-name path. After a new account logs in, a NoticeDialog2 shows
 * the notice and a WebViewActivity intent carries the real-name page. DialogManager holds one
 * hidden NoticeDialog3 per popup until its page asks to be shown. The web helper finds a dialog's
 * web view by id, and bridge returns the object registered there as mengyou.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenterex.lib.views.activitys.WebViewActivity;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Job 2: the login reply's notice list, popup pages (several of one type) and real-name page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Issue6NoticePagesTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void theLoginReplyOpensItsNoticesPopupsAndRealNamePage() throws Exception {
        SdkServer.notices.add("/h5/news");
        SdkServer.windows.add("/h5/popup-a");
        SdkServer.windows.add("/h5/popup-b");
        SdkServer.idCardPage = "/h5/id-card";
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        String uid = SdkServer.register("pw1234");
        LoginManager.getInstance().loginAccountAndFinish(game, uid, "pw1234", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));

        Dialog notice = null;
        // Keeps the last NoticeDialog2 of all dialogs shown, so dialogs shown after it do not hide
        // it from the check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            notice = d instanceof NoticeDialog2 ? d : notice;
        }
        assertTrue(notice.isShowing());
        assertTrue(web(notice).url.endsWith("/h5/news"));

        Intent realName = AppHarness.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().equals(WebViewActivity.class.getName()), 2000);
        // The caught intent is used to build a real WebViewActivity, whose content frame holds the
        // web view as its first child.
        ViewGroup content = Robolectric.buildActivity(WebViewActivity.class, realName).setup().get().findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        assertTrue(AppHarness.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 2000));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/id-card"));

        SparseArray<NoticeDialog3> popups = DialogManager.getInstance().getDialogs(DialogManager.DialogType.LOGIN);
        assertEquals(2, popups.size()); // one dialog per page, the second too
        for (int i = 0; i < popups.size(); i++) {
            assertFalse(popups.valueAt(i).isShowing());
            bridge(popups.valueAt(i)).showContentView(); // the page asks to be shown
        }
        // Showing happens later on the looper, so the test waits for the second popup before
        // checking both.
        AppHarness.runUntil(() -> popups.valueAt(1).isShowing(), 2000);
        assertTrue(popups.valueAt(0).isShowing() && popups.valueAt(1).isShowing());
        AppHarness.screenshot(popups.valueAt(1).getWindow().getDecorView(), "issue6_popup_page");

        NoticeDialog3 first = popups.valueAt(0);
        // With setCancelable(1), back leaves the popup up. With 0, the two pushed history entries
        // make the first back step the page back and the second one dismiss it.
        bridge(first).setCancelable(1);
        first.onBackPressed();
        assertTrue(first.isShowing());
        bridge(first).setCancelable(0);
        shadowOf(web(first)).pushEntryToHistory("http://127.0.0.1:9501/h5/popup-a"); // the page follows a link
        shadowOf(web(first)).pushEntryToHistory("http://127.0.0.1:9501/h5/popup-a/detail");
        first.onBackPressed();
        assertTrue(first.isShowing()); // back steps the page back first
        first.onBackPressed();
        assertFalse(first.isShowing());
        // hiddenContentView hides the popup from the page's side, again not at once, so the test
        // waits.
        bridge(popups.valueAt(1)).hiddenContentView();
        AppHarness.runUntil(() -> !popups.valueAt(1).isShowing(), 2000);
        assertFalse(popups.valueAt(1).isShowing());
    }

    /**
     * Looks the view up through the dialog's own context, so it serves NoticeDialog2 and
     * NoticeDialog3 alike and is reused by other tests.
     */
    static ProgressWebView web(Dialog dialog) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "ls_notice_webview"));
    }

    static WebViewBridge bridge(Dialog dialog) {
        WebView view = web(dialog);
        return (WebViewBridge) shadowOf(view).getJavascriptInterface("mengyou");
    }
}
