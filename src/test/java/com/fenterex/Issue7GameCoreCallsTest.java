/*
 * Checks GameCore's static getters against SdkServer after Issue7Setup starts the game. The token
 * is empty before a player registers; afterwards user id, name and token match the server account,
 * and refer matches GameData. A pay of 600 sets UrlConfig.osn and the pay-shown flag.
 * paySecondRequest then posts that osn with the device and SDK version and gets a reply with code
 * 0.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

/** Job 4: GameCore's public calls answer from the signed-in player, the device and the last order. */
@RunWith(RobolectricTestRunner.class)
public class Issue7GameCoreCallsTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void theGettersAnswerFromTheRealState() throws Exception {
        MainHunterActivity game = Issue7Setup.start();
        assertEquals("", GameCore.getToken(game));
        Issue7Setup.register(game);

        JSONObject account = SdkServer.account(GameCore.getUserId(game));
        assertNotNull(account);
        assertEquals(account.getString("uid"), GameCore.getUserName(game));
        assertEquals(account.getString("token"), GameCore.getToken(game));
        assertEquals(GameData.get(game).getRefer(), GameCore.getRefer(game));

        game.doPay(Issue7Setup.order("s1", 600));
        assertTrue(AppHarness.runUntil(() -> UrlConfig.osn != null, 10000));
        assertTrue(GameCore.getSDKPayShow(game));

        HashMap<String, String> map = new HashMap<>();
        map.put("osn", UrlConfig.osn);
        // A one-element array carries the callback's reply out of the lambda, and the wait below
        // polls it for up to 10 seconds.
        String[] reply = new String[1];
        GameCore.paySecondRequest(game, "/pay/second", map, response -> reply[0] = response);
        assertTrue(AppHarness.runUntil(() -> reply[0] != null, 10000));
        assertEquals(0, new JSONObject(reply[0]).getInt("code"));
        Map<String, String> sent = SdkServer.requests("/pay/second").get(0);
        assertEquals(UrlConfig.osn, sent.get("osn"));
        assertEquals(GameCore.getSDKDev(game), sent.get("dev"));
        // The sent dev must both match the getter and not be empty, so an empty device id on both
        // sides would not pass.
        assertFalse(GameCore.getSDKDev(game).isEmpty());
        assertEquals(GameCore.getSDKVersion(), sent.get("sdk_version"));
    }
}
