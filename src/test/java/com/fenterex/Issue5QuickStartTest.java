/*
 * Runs the quick-start path on the login screen. After the tap it waits for the enter-game button
 * and takes the six-character password the app sent to SdkServer's register endpoint. It checks
 * that page 3 shows that password and that exactly one picture was saved. The game's login message
 * must be absent at first and arrive later, with the login activity finishing.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Job 4: quick start registers an account, shows it on page 3 and saves its picture, then enters the game. */
@RunWith(RobolectricTestRunner.class)
public class Issue5QuickStartTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void quickStartRegistersAndEntersTheGame() throws Exception {
        LoginRegisterActivity login = LoginFlow.loginActivity(LoginFlow.login(LoginFlow.start()));
        LoginFlow.click(login, "ls_tv_fast_game");
        assertTrue(AppHarness.runUntil(() -> login.findViewById(ResourceUtil.getId(login, "ls_btn_enter_game")) != null, 10000));
        // A condition that is never true only lets up to 300 ms pass, giving the text and the
        // picture time to appear before they are read.
        AppHarness.runUntil(() -> false, 300);
        String password = SdkServer.requests("/user/register").get(0).get("password");
        assertEquals(6, password.length());
        String text = ((TextView) LoginFlow.view(login, "ls_text_pwd_info")).getText().toString();
        assertTrue(text, text.contains(password));
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertEquals(1, saved.length);
        AppHarness.screenshot(login, "login_page3_register_success");
        assertNull(AppHarness.message("OnLoginSuccess"));
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 8000));
        assertTrue(login.isFinishing());
    }
}
