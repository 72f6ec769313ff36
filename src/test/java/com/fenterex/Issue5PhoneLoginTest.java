/*
 * Drives the phone login. Tapping the agreement link in the tips opens ProtocolDialog2. A 7-digit
 * number keeps next disabled and 11 digits enable it; with the agreement ticked, next requests a
 * code and shows the code page. A wrong code shows the error and clears the input. After 61 s of
 * looper time, retry sends a second SMS request, and the new code logs in with the uid and token
 * of the server's account for that phone.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sdkserver.SdkServer;

/** Job 2: a phone number (11 digits, agreement ticked) gets a code on page 4; page 6 logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class Issue5PhoneLoginTest {
    private static final String PHONE = "13800000001";

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aPhoneAndItsCodeLogIn() throws Exception {
        LoginRegisterActivity login = LoginFlow.loginActivity(LoginFlow.login(LoginFlow.start()));
        AppHarness.screenshot(login, "login_page4_phone");
        TextView tips = LoginFlow.view(login, "ls_tv_protocol_tips");
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog2);
        ShadowDialog.getLatestDialog().dismiss();

        LoginFlow.type(login, "ls_et_input_phone", "1380000");
        assertFalse(LoginFlow.view(login, "ls_btn_next").isEnabled());
        LoginFlow.type(login, "ls_et_input_phone", PHONE);
        assertTrue(LoginFlow.view(login, "ls_btn_next").isEnabled());
        ((CheckBox) LoginFlow.view(login, "ls_cb_protocol")).setChecked(true);
        LoginFlow.click(login, "ls_btn_next");
        // The code page is recognised by its code view appearing, within 10000 ms.
        assertTrue(AppHarness.runUntil(() -> login.findViewById(ResourceUtil.getId(login, "ls_CodeEditView")) != null, 10000));
        // The code the server sent for this phone on the first request.
        String first = SdkServer.smsCodes.get(PHONE);
        AppHarness.screenshot(login, "login_page6_code");

        CodeEditView code = LoginFlow.view(login, "ls_CodeEditView");
        // Any code other than the one sent is wrong: 1111 if the sent code is 0000, otherwise
        // 0000.
        code.getEditText().setText(first.equals("0000") ? "1111" : "0000");
        TextView error = LoginFlow.view(login, "ls_tv_error_tips");
        assertTrue(AppHarness.runUntil(() -> "验证码错误".contentEquals(error.getText()), 10000));
        // A rejected code must also empty the input.
        assertEquals("", code.getText());

        // Moves the main looper's clock on 61 s without real waiting, so the retry timer has run
        // out before retry is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LoginFlow.click(login, "ls_tv_input_phone_code_retry");
        // Two requests: the first came from next, the second from retry.
        assertTrue(AppHarness.runUntil(() -> SdkServer.requests("/user/sms-code").size() == 2, 10000));
        // The newest code for the phone, sent by the retry request.
        code.getEditText().setText(SdkServer.smsCodes.get(PHONE));
        String msg = AppHarness.awaitMessage("OnLoginSuccess", 10000);
        // The message is the event name, a semicolon, then JSON holding the uid and token.
        assertEquals("OnLoginSuccess;{\"uid\":\"" + SdkServer.account(PHONE).getString("uid") + "\",\"token\":\""
                + SdkServer.account(PHONE).getString("token") + "\"}", msg);
        assertTrue(login.isFinishing());
    }
}
