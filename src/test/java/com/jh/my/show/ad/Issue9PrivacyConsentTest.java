/*
 * Checks IP.spl's consent dialog and IP.s. The spl helper returns a dialog only when a new
 * AlertDialog appeared, and null when none did, which is how a remembered agreement is detected.
 * The test follows the protocol link, taps 同意 and expects nothing on the next call. It then clears
 * the preferences to bring the dialog back and taps 拒绝 under NoExit, which records the exit status
 * instead of ending the JVM.
 */
package com.jh.my.show.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.my.show.ad.views.weidgets.ProtocolDialog;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import sdkserver.SdkServer;

/** Issue 9, job 6: the game's privacy consent calls IP.spl (agree is remembered, refuse ends the app) and IP.s. */
@RunWith(RobolectricTestRunner.class)
public class Issue9PrivacyConsentTest {


    @After
    public void reset() {
        // Clearing the security manager here as well keeps NoExit from outliving a failed test.
        System.setSecurityManager(null);
        SdkServer.reset();
    }

    /**
     * Depth-first search, checking a view before its children, that returns the first TextView
     * whose text contains part, or null.
     */
    private static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Compares the latest dialog before and after the call: if spl showed nothing, latest is still
     * the earlier object and null is returned.
     */
    private static AlertDialog spl(Context context) {
        Dialog before = ShadowDialog.getLatestDialog();
        IP.spl(context);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    @Test
    public void agreeIsRememberedRefuseEndsTheAppAndTheLinksShowTheProtocol() throws Exception {
        MainHunterActivity activity = AppHarness.launch().get();
        AppHarness.awaitMessage("OnInitSuccess", 20000);
        AlertDialog consent = spl(activity);
        assertTrue(consent.isShowing());
        AppHarness.screenshot(consent.getWindow().getDecorView(), "issue9_consent");

        // The 《用户协议与隐私政策》 link opens the protocol pages, as does the game's IP.s().
        TextView text = findText(consent.getWindow().getDecorView(), "《用户协议与隐私政策》");
        // Exactly one ClickableSpan is expected across the whole text; its onClick is called
        // directly, as a tap would.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof ProtocolDialog && protocol.isShowing());
        AppHarness.screenshot(protocol.getWindow().getDecorView(), "issue9_protocol");
        protocol.dismiss();
        // IP.s takes no context and must open the same kind of ProtocolDialog.
        IP.s();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // 同意 is remembered: the next call shows nothing.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        // The agreement must persist, so a second spl call shows no new dialog.
        assertSame(null, spl(activity));

        // Not yet agreed: 拒绝 finishes the activities and ends the process.
        activity.getSharedPreferences("jh_my_ad_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        AlertDialog again = spl(activity);
        AppHarness.NoExit noExit = new AppHarness.NoExit();
        System.setSecurityManager(noExit);
        try {
            // 拒绝 leads to System.exit, which NoExit turns into a SecurityException that is caught
            // here.
            again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException expected) {
            // System.exit refused by NoExit
        } finally {
            System.setSecurityManager(null);
        }
        // Status 0 shows that exit was reached, and finishing shows that the activities were
        // closed first.
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(activity.isFinishing());
    }
}
