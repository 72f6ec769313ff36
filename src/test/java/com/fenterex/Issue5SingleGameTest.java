package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;

import sdkserver.SdkServer;

/**
 * Job 7: with isSingleGame=1 in gamedata, the SDK logs in by itself after the init (a new account
 * here). The login ends before the game binds its object, so MainHunterActivity drops its message.
 */
@RunWith(RobolectricTestRunner.class)
public class Issue5SingleGameTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aSingleGameRegistersAndLogsInAfterTheInit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field properties = GameData.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(GameData.get(app))).setProperty("isSingleGame", "1");
        AppHarness.launch();
        assertTrue(AppHarness.runUntil(() -> CoreData.getInstance().isLogin(app), 20000));
        assertEquals(1, SdkServer.requests("/user/register").size());
        String uid = AccountPrefs.getLoginAccount(app);
        assertEquals(SdkServer.requests("/user/register").get(0).get("password"), AccountPrefs.getLoginPassword(app));
        assertEquals(SdkServer.account(uid).getString("token"), CoreData.getInstance().getUser().getToken());
    }
}
