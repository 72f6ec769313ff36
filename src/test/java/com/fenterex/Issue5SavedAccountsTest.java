/*
 * Saves two earlier logins, the second one last, and reaches page 1 through the fast dialog's
 * change-account button, where the last account is shown. The drop-down lists both accounts.
 * Picking row 0 selects the first account, and deleting row 1 after the confirm dialog leaves only
 * the first one in AccountStore. Logging in from page 1 then gives the game a message with the
 * first uid.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Job 5: page 1 shows the last account; its drop-down picks and deletes saved accounts; login. */
@RunWith(RobolectricTestRunner.class)
public class Issue5SavedAccountsTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aSavedAccountIsPickedDeletedAndLoggedIn() throws Exception {
        MainHunterActivity game = LoginFlow.start();
        String first = LoginFlow.saveEarlierLogin("pw5551");
        String second = LoginFlow.saveEarlierLogin("pw5552");
        LoginFlow.login(game);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "ls_btn_fastlogin_change_account")).performClick();
        LoginRegisterActivity login = LoginFlow.loginActivity(game);
        assertEquals(second, ((TextView) LoginFlow.view(login, "ls_tv_acc")).getText().toString());
        AppHarness.screenshot(login, "login_page1_saved_account");

        LoginFlow.click(login, "ls_cb_account_more");
        // A PopupWindow is not part of the activity's view tree, so it is fetched from the
        // application shadow, and its content is the ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals(2, list.getChildCount());
        AppHarness.screenshot(list, "login_page1_dropdown");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(first, ((TextView) LoginFlow.view(login, "ls_tv_acc")).getText().toString());

        LoginFlow.click(login, "ls_cb_account_more");
        // The list found above is reused after reopening; row 1 holds the second account, and its
        // delete icon only asks for confirmation.
        list.getChildAt(1).findViewById(ResourceUtil.getId(login, "ls_iv_del")).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirmed delete up to 100 ms before AccountStore is read.
        AppHarness.runUntil(() -> false, 100);
        assertEquals(1, AccountStore.loadAccounts().size());
        assertEquals(first, AccountStore.loadAccounts().get(0).getAccount());

        LoginFlow.click(login, "ls_btn_login");
        String token = AppHarness.awaitMessage("OnLoginSuccess", 10000);
        assertTrue(token, token.contains("\"uid\":\"" + first + "\""));
    }
}
