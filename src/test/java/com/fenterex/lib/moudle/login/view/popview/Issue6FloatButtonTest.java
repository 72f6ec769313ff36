/*
 * Logs a new account in, starts the float window service from the intent the login issued, and
 * follows the float button from the overlay permission prompt to its menu. The test runs in
 * landscape. It finds the button among the views the shadow window manager holds, so the button
 * being there stands for it being on screen. The menu's tabs, its back handling with web history,
 * and the button hiding and returning around the menu are checked in turn.
 */
package com.fenterex.lib.moudle.login.view.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.fenterex.FloatButtonView;
import com.fenterex.LoginManager;
import com.fenterex.ResourceUtils;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/** Job 3: once logged in, the float button stays on screen; a tap opens the menu of the reply's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Issue6FloatButtonTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void theFloatButtonOpensTheMenuTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        String uid = SdkServer.register("pw1234");
        // The account is created on the server stub and logged in directly through LoginManager,
        // not through the login screens.
        LoginManager.getInstance().loginAccountAndFinish(game, uid, "pw1234", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
        // The login must have started FloatWindowService as its next service, which the test then
        // creates and sends a start command by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);

        assertTrue(AppHarness.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000)); // no overlay permission yet
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the prompt must open the system overlay permission screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(AppHarness.awaitStarted(i -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction()), 3000));
        // Granting the permission after the prompt lets the service add the button to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        FloatButtonView[] button = new FloatButtonView[1];
        assertTrue(AppHarness.runUntil(() -> (button[0] = floatButton(windows)) != null, 10000));
        AppHarness.screenshot(button[0], "issue6_float_button");

        View logo = button[0].findViewById(ResourceUtils.getId(app, "ls_float_img_small_logo"));
        // A down at (20,20) and an up at (21,21) 50 ms later move only one pixel, and this pair
        // opens the menu as a tap.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 21, 21, 0));
        Intent menuIntent = AppHarness.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().equals(FloatMenuActivity.class.getName()), 3000);
        ActivityController<FloatMenuActivity> menuController = Robolectric.buildActivity(FloatMenuActivity.class, menuIntent).setup();
        FloatMenuActivity menu = menuController.get();
        WebView web = menu.findViewById(ResourceUtils.getId(menu, "ls_webview_common_my"));
        // The button leaves the window manager while the menu activity is shown.
        assertTrue(AppHarness.runUntil(() -> floatButton(windows) == null, 3000)); // hidden while the menu shows
        assertTrue(AppHarness.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 2000));
        // The menu opens on the user tab first.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/user"));
        // Pairs of tab name and expected URL suffix, which the loop steps through two at a time.
        String[] tabs = {"gift", "/h5/gift", "more", "/h5/more", "user", "/h5/user"};
        for (int i = 0; i < tabs.length; i += 2) {
            menu.findViewById(ResourceUtils.getId(menu, "ls_layout_float_menu_" + tabs[i])).performClick();
            String want = tabs[i + 1];
            // want is copied into a final local so that the lambda can capture it.
            assertTrue(tabs[i], AppHarness.runUntil(() -> shadowOf(web).getLastLoadedUrl().endsWith(want), 2000));
        }
        AppHarness.screenshot(menu, "issue6_float_menu");

        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the page follows a link
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl() + "/detail");
        // With two history entries the web view can go back, so the first back press goes back in
        // the page and keeps the menu open.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // No earlier entry is left in the history, so the second press finishes the menu.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // Destroying the menu is what brings the button back.
        menuController.pause().stop().destroy();
        assertTrue(AppHarness.runUntil(() -> floatButton(windows) != null, 3000)); // back on screen
    }

    private static FloatButtonView floatButton(ShadowWindowManagerImpl windows) {
        // Returns the first FloatButtonView among the window manager's views, or null when none is
        // attached.
        for (View view : windows.getViews()) {
            if (view instanceof FloatButtonView) {
                return (FloatButtonView) view;
            }
        }
        return null;
    }
}
