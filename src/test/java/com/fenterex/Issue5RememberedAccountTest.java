/*
 * Saves an earlier login and opens the login flow twice. The first time, FastLoginDialog signs the
 * remembered account in on its own, and the game's message must carry that uid and the token
 * SdkServer holds for it. The second time, change account is tapped; the server still has one
 * login request, so that pass sent none, and page 1 opens with the uid filled in.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Job 1: a remembered account logs in by itself in FastLoginDialog; "change account" opens page 1. */
@RunWith(RobolectricTestRunner.class)
public class Issue5RememberedAccountTest {

    @After
    public void resetServer() {
        // Clearing the server after each test keeps counts checked here, such as the single
        // /user/login request, from including calls made by earlier tests.
        SdkServer.reset();
    }

    @Test
    public void theSavedAccountLogsInByItself() throws Exception {
        MainHunterActivity game = LoginFlow.start();
        String uid = LoginFlow.saveEarlierLogin("pw1111");
        LoginFlow.login(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FastLoginDialog);
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "login_fast_dialog");
        String token = AppHarness.awaitMessage("OnLoginSuccess", 10000);
        assertEquals("OnLoginSuccess;{\"uid\":\"" + uid + "\",\"token\":\"" + SdkServer.account(uid).getString("token") + "\"}", token);

        LoginFlow.login(game);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(game, "ls_btn_fastlogin_change_account")).performClick();
        assertEquals(1, SdkServer.requests("/user/login").size());
        LoginRegisterActivity login = LoginFlow.loginActivity(game);
        assertEquals(uid, ((android.widget.TextView) LoginFlow.view(login, "ls_tv_acc")).getText().toString());
    }
}
