/*
 * Adds tracker keys to the loaded gamedata, reruns the Application start, and checks which tracker
 * stubs were initialised and with which ids. It then presses the DebugDialog's buttons by their
 * text, the log switch first and then the register and payment reports, and checks what each stub
 * recorded. The stubs keep their events in class-level lists, so most checks look for contained
 * entries.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sdkserver.SdkServer;

/** Job 5: the Application starts the trackers; register, complete-order and purchase reach them; the debug dialog's log switch. */
@RunWith(RobolectricTestRunner.class)
public class Issue7TrackersTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    private static void click(DebugDialog dialog, String text) {
        // Finds the views whose text matches and clicks the first one, which must be a Button;
        // idling the main looper then runs whatever the click posted.
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTrackersStartAndHearRegisterOrderAndPurchase() throws Exception {
        Issue7Setup.gamedata("bd_dmp_id", "1001", "bd_dmp_key", "bk", "gdtActionSetID", "2002", "gdtSecretKey", "gk",
                "ks_dmp_id", "3003", "ks_dmp_name", "game", "uc_dmp_appid", "4004", "uc_dmp_appname", "game", "jrtt_ID", "5005");
        // Set before onCreate so that the Application start sees this refer value.
        GameCore.sdkCommonParams = new SDKCommonParams.Builder().setRefer("1.30.1.1").build(); // a GDT channel
        RuntimeEnvironment.getApplication().onCreate(); // the process starts with this channel's gamedata
        assertTrue(BaiduAction.events.contains("init userId=1001"));
        assertTrue(GDTAction.events.contains("init actionSetId=2002"));
        assertTrue(GismSDK.events.get(0).startsWith("init appID=4004"));
        MainHunterActivity game = Issue7Setup.start();
        // The KS tracker is checked only once the game activity has started, unlike the three
        // above, which are checked right after the Application start.
        assertTrue(TurboAgent.events.get(0).startsWith("init appId=3003"));
        assertTrue("AppLog is for channel 25 only", AppLog.events.isEmpty());

        DebugDialog dialog = new DebugDialog(game);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "debug_dialog");
        // Turning logging on is checked on three trackers: Baidu's printLog, Gism's debug entry,
        // and a KS log tag as the latest KS event.
        click(dialog, "打开logDebug");
        assertTrue(BaiduAction.events.contains("printLog true"));
        assertTrue(GismSDK.events.contains("debug"));
        assertTrue(TurboAgent.events.get(TurboAgent.events.size() - 1).startsWith("log tag=KS_LOG"));

        click(dialog, "上报注册");
        click(dialog, "上报付费");
        // Waiting for the GDT purchase entry lets the posted reports finish before the rest is
        // checked. GDT and Baidu get the value 1000, while the KS stub records it as 10.0.
        assertTrue(AppHarness.runUntil(() -> GDTAction.events.contains("PURCHASE {\"value\":1000}"), 5000));
        assertTrue(GDTAction.events.containsAll(java.util.Arrays.asList("REGISTER", "COMPLETE_ORDER")));
        assertTrue(BaiduAction.events.containsAll(java.util.Arrays.asList("REGISTER", "COMPLETE_ORDER", "PURCHASE {\"purchase_money\":1000}")));
        assertTrue(TurboAgent.events.containsAll(java.util.Arrays.asList("register", "orderSubmit 10.0", "pay 10.0")));
        // Gism records two event entries across the two report clicks.
        assertEquals(2, GismSDK.events.stream().filter(e -> e.startsWith("event ")).count());
    }
}
