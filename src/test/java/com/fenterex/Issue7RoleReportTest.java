/*
 * Sends role reports through MainHunterActivity.reportData and follows them to three places: the
 * /game/role requests on the local server stub, the OnlineService intents that carry the role, and
 * the KS tracker stub. The service is then run by hand with both intents and the clock is
 * advanced. The game's pause and stop must then post an online-time report that holds the latest
 * role. The server stub's request log is cleared after each test.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenterex.lib.service.OnlineService;
import com.kwai.monitor.log.TurboAgent;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import sdkserver.SdkServer;

/** Job 3: reportData sends the role, starts OnlineService with it, and tells the KS tracker of eids 31 and 35. */
@RunWith(RobolectricTestRunner.class)
public class Issue7RoleReportTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /**
     * Builds a complete role JSON for the given eid and level; a report with one of these keys
     * removed is not sent by the SDK.
     */
    private static String role(int eid, String drlevel) {
        return "{\"eid\":" + eid + ",\"dsid\":\"1\",\"dsname\":\"一区\",\"drid\":\"r1\",\"drname\":\"勇者\",\"drlevel\":\"" + drlevel
                + "\",\"drbalance\":\"0\",\"drvip\":\"1\",\"dparty\":\"\",\"rolectime\":\"1700000000\",\"rolelevelmtime\":\"1700000100\"}";
    }

    @Test
    public void aRoleReportReachesTheServerTheOnlineTimeAndTheTracker() throws Exception {
        Issue7Setup.gamedata("ks_dmp_id", "7001", "ks_dmp_name", "game");
        ActivityController<MainHunterActivity> controller = AppHarness.launch();
        MainHunterActivity game = controller.get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));

        game.reportData(role(31, "12").replace("\"dparty\":\"\",", ""));
        game.reportData(role(31, "12"));
        game.reportData(role(35, "600"));
        // Only the two complete reports, for eids 31 and 35, are expected to reach the server.
        assertTrue(AppHarness.runUntil(() -> SdkServer.requests("/game/role").size() == 2, 5000));
        // The extra 300 ms gives a late third request the chance to appear before the count is
        // checked again.
        AppHarness.runUntil(() -> false, 300);
        assertEquals("a missing key sends nothing", 2, SdkServer.requests("/game/role").size());
        Map<String, String> sent = SdkServer.requests("/game/role").get(0);
        assertEquals("勇者", sent.get("drname"));
        // The eids go through a TreeSet because the two requests may be recorded in either order.
        assertEquals("[31, 35]", new java.util.TreeSet<>(java.util.Arrays.asList(sent.get("eid"), SdkServer.requests("/game/role").get(1).get("eid"))).toString());
        assertTrue(TurboAgent.events.contains("createRole 勇者"));
        assertTrue(TurboAgent.events.contains("orderSubmit 6.0"));

        // Started services are popped in order. The first must name OnlineService, and the second
        // must carry eid 35, the last role reported.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnlineService.class.getName(), first.getComponent().getClassName());
        assertEquals(35, new JSONObject(latest.getStringExtra("gameInfo")).getInt("eid"));
        // The service is created once and given two start commands, the second with the newer
        // intent, as repeated startService calls would deliver them.
        Robolectric.buildService(OnlineService.class, first).create().startCommand(0, 1).withIntent(latest).startCommand(0, 2);
        // The online_time of 65 checked below is measured from this 65-second advance of the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // Pausing and stopping the game is what posts the online report.
        controller.pause().stop();
        assertTrue(AppHarness.runUntil(() -> SdkServer.requests("/game/online").size() == 1, 5000));
        Map<String, String> online = SdkServer.requests("/game/online").get(0);
        assertEquals(35, new JSONObject(online.get("game_info")).getInt("eid"));
        // Online time is sent in whole seconds: 65 for the 65 seconds advanced.
        assertEquals("65", online.get("online_time"));

        // A second trip to the foreground and back must post a second report.
        controller.restart().start().resume();
        controller.pause().stop();
        assertTrue(AppHarness.runUntil(() -> SdkServer.requests("/game/online").size() == 2, 5000));
    }
}
