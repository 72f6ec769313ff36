/*
 * Saves a login, then replaces its stored password so the automatic login sends a wrong one. Once
 * the single login request is seen, the test expects the error toast and no login message. The
 * password must be emptied in AccountPrefs and in the saved account, and the login activity must
 * be open. Pressing login there without a password gives a prompt toast and sends no new request.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** A wrong saved password is refused: it is forgotten and the saved-account page opens. */
@RunWith(RobolectricTestRunner.class)
public class Issue5WrongPasswordTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aWrongPasswordIsRefusedAndForgotten() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainHunterActivity game = LoginFlow.start();
        String uid = LoginFlow.saveEarlierLogin("pw2222");
        AccountPrefs.setPassword(app, "changed");
        LoginFlow.login(game);
        AppHarness.runUntil(() -> SdkServer.requests("/user/login").size() == 1, 10000);
        // The request is recorded before the reply is handled, so a further second lets the toast
        // and the cleared password appear.
        AppHarness.runUntil(() -> false, 1000);
        assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.message("OnLoginSuccess"));
        assertEquals("", AccountPrefs.getLoginPassword(app));
        assertEquals("", AccountStore.loadAccounts().get(0).getPassword());
        LoginRegisterActivity login = LoginFlow.loginActivity(game);
        LoginFlow.view(login, "ls_tv_login_with_other_acc");
        LoginFlow.click(login, "ls_btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SdkServer.requests("/user/login").size());
    }
}
