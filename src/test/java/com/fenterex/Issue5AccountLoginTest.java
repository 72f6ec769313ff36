/*
 * Walks the login activity from the phone page to the account page. Forgot-password opens a
 * WebDialog, and the back arrow returns to the phone input. The test then types a registered uid
 * and its password and ticks show-password, after which the password field must show plain text.
 * Logging in must raise OnLoginSuccess and finish the activity.
 */
package com.fenterex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Job 3: page 5, account and password, with show-password, the help pages and back to page 4. */
@RunWith(RobolectricTestRunner.class)
public class Issue5AccountLoginTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void anAccountAndItsPasswordLogIn() throws Exception {
        // The server creates the account and returns its uid, which is then typed as the account
        // name.
        String uid = SdkServer.register("pw3333");
        LoginRegisterActivity login = LoginFlow.loginActivity(LoginFlow.login(LoginFlow.start()));
        LoginFlow.click(login, "ls_tv_have_acc");
        LoginFlow.click(login, "ls_tv_forgot_pwd");
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        ShadowDialog.getLatestDialog().dismiss();
        LoginFlow.click(login, "ls_iv_back");
        // After the back arrow the phone field is looked up, as page 4 holds it.
        LoginFlow.view(login, "ls_et_input_phone");
        LoginFlow.click(login, "ls_tv_have_acc");
        LoginFlow.type(login, "ls_et_acc", uid);
        LoginFlow.type(login, "ls_et_pwd", "pw3333");
        ((CheckBox) LoginFlow.view(login, "ls_cb_show_pwd")).setChecked(true);
        // HideReturnsTransformationMethod is the platform's plain-text display for a password
        // field.
        assertTrue(((EditText) LoginFlow.view(login, "ls_et_pwd")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        AppHarness.screenshot(login, "login_page5_account");
        LoginFlow.click(login, "ls_btn_login");
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
        assertTrue(login.isFinishing());
    }
}
