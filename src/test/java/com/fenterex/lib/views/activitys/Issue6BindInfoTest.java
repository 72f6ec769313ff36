/*
 * Registers accounts while the server stub asks for both phone and ID binding, then walks the
 * player through LSBindInfoActivity to the game's login message. The first player is forced to
 * bind. Back is blocked, the phone field's watcher gates Next, wrong codes and IDs bring error
 * tips, and only an accepted real name ends in OnLoginSuccess. The second player is not forced and
 * picks real-name binding from a choice dialog.
 */
package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.LoginManager;
import com.fenterex.ResourceUtil;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Job 1: a login reply that asks for a phone and real name opens the binding page; its end is the game's login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Issue6BindInfoTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void theBindingStepsEndInTheLogin() throws Exception {
        // Both bindings are requested, and phoneForce 1 makes the phone step compulsory.
        SdkServer.askPhone = SdkServer.askIdcard = true;
        SdkServer.phoneForce = 1;
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        LoginManager.getInstance().registerAccount(game, "pw1234", null);
        Intent intent = AppHarness.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().equals(LSBindInfoActivity.class.getName()), 10000);
        LSBindInfoActivity bind = Robolectric.buildActivity(LSBindInfoActivity.class, intent).setup().get();
        EditText phone = find(bind, "ls_et_input_phone");
        View next = find(bind, "ls_btn_next");
        assertTrue(phone.isShown());

        bind.onBackPressed(); // forced: back stays
        AppHarness.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("根据国家规定，请先完成绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        phone.setText("2380013800"); // the watcher: 11 digits enable Next, an edit that keeps 11 leaves it so
        assertFalse(next.isEnabled());
        phone.append("0");
        assertTrue(next.isEnabled());
        phone.getText().replace(0, 1, "1");
        assertTrue(next.isEnabled());
        phone.getText().delete(10, 11);
        assertFalse(next.isEnabled());
        phone.setText("23800138000");
        next.performClick(); // no leading 1: a tip, no request
        AppHarness.runUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()), 2000);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        next.performClick();
        CodeEditView code = find(bind, "ls_CodeEditView");
        assertTrue(AppHarness.runUntil(code::isShown, 10000));
        AppHarness.screenshot(bind, "issue6_bind_code");
        // The server stub keeps the code it sent for each phone, so the test can type a wrong code
        // first and then the right one.
        String sent = SdkServer.smsCodes.get("13800138000");
        // Whichever of 0000 and 1111 differs from the sent code is typed, so this code is always
        // wrong.
        code.getEditText().setText(sent.equals("0000") ? "1111" : "0000");
        find(bind, "ls_btn_bind_code").performClick();
        TextView tips = find(bind, "ls_tv_error_tips");
        assertTrue(AppHarness.runUntil(() -> "验证码错误".contentEquals(tips.getText()), 10000));
        // A rejected code also clears the code boxes.
        assertEquals("", code.getText());

        code.getEditText().setText(sent);
        find(bind, "ls_btn_bind_code").performClick();
        EditText name = find(bind, "ls_et_id_name");
        assertTrue(AppHarness.runUntil(name::isShown, 10000)); // the real-name step follows
        // The account can now be looked up by the phone number.
        assertNotNull(SdkServer.account("13800138000")); // the account holds the phone now
        // A 17-digit ID number is sent and refused, which brings the error tip; it still counts as
        // a real-name request on the server.
        assertRealName(bind, "11010119900307123");
        assertTrue(AppHarness.runUntil(() -> "请输入正确的姓名和身份证号".contentEquals(((TextView) find(bind, "ls_tv_error_tips")).getText()), 10000));
        // The 18-digit number is accepted, which completes binding and reports the login to the
        // game.
        assertRealName(bind, "110101199003071234");
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
        assertTrue(bind.isFinishing());

        SdkServer.phoneForce = 0; // next player: the choice dialog, real-name chosen
        SdkServer.choose = 1;
        LoginManager.getInstance().registerAccount(game, "pw5678", null);
        LSBindInfoActivity second = Robolectric.buildActivity(LSBindInfoActivity.class, AppHarness.awaitStarted(
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(LSBindInfoActivity.class.getName()), 10000)).setup().get();
        AppHarness.screenshot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "issue6_bind_choice");
        // With phoneForce 0 and choose 1, the binding page opens a choice dialog, and its positive
        // button leads to the real-name step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHarness.runUntil(() -> find(second, "ls_et_id_name") != null && find(second, "ls_et_id_name").isShown(), 2000));
        assertRealName(second, "110101199003071234");
        // Two OnLoginSuccess messages, one for each player.
        assertTrue(AppHarness.runUntil(() -> AppHarness.messages().stream().filter(m -> m.startsWith("OnLoginSuccess")).count() == 2, 10000));
        // Three real-name requests: the refused 17-digit ID and the accepted ID for the first
        // player, plus one for the second player.
        assertEquals(3, SdkServer.requests("/user/real-name").size());
    }

    /**
     * Fills in the name and ID fields and presses bind; the caller checks the result.
     */
    private static void assertRealName(Activity bind, String idNumber) {
        ((EditText) find(bind, "ls_et_id_name")).setText("张三");
        ((EditText) find(bind, "ls_et_id_card")).setText(idNumber);
        find(bind, "ls_btn_bind_id").performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, String name) {
        return (T) activity.findViewById(ResourceUtil.getId(activity, name));
    }
}
