/*
 * Checks ActionLogImp's gate on purchase reports against the KS tracker stub. Two rules are
 * covered: per-launch sampling taken from the extra data, and a rule that stops purchases after
 * the first day. The process start, the activity creation and the sampling data are all set up, in
 * that order, before any purchase is logged.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The trackers' purchase gate: the launch sampling of "w"/"25" and the first-day rule. */
@RunWith(RobolectricTestRunner.class)
public class Issue7PurchaseGateTest {

    private static long purchases() {
        // Counts the tracker events equal to pay 1.0, the form a purchase that passes the gate
        // takes in this setup.
        return TurboAgent.events.stream().filter("pay 1.0"::equals).count();
    }

    @Test
    public void purchasesPassOnlyTheSampledLaunchesOfTheFirstDay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Issue7Setup.gamedata("ks_dmp_id", "3003", "ks_dmp_name", "game", "purchaseIsFirDay", "1");
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActionLogImp.onCreate(game);
        SdkState.extraData = new JSONObject("{\"w\":{\"25\":[1,0]}}");

        for (int i = 0; i < 3; i++) {
            ActionLogImp.logPurchase(game, "qianbao");
        }
        // Three calls give two events, so the first and third pass under every-other sampling.
        assertEquals("every other purchase is sampled", 2, purchases());

        // Moving the first-launch date back two days (172,800,000 ms) puts the app past its first
        // day. Under every-other sampling one of the next two purchases would pass, so the count
        // staying at 2 comes from the first-day rule.
        SpUtils.putLong(app, "dmp_fir_start_app_date", System.currentTimeMillis() - 2 * 86400000L);
        ActionLogImp.logPurchase(game, "qianbao");
        ActionLogImp.logPurchase(game, "qianbao");
        assertEquals("none after the first day", 2, purchases());
    }
}
