package com.fenterex;

import static org.junit.Assert.assertNotNull;

import com.fenterex.lib.model.init.GameData;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;

/** Issue 7's start: a channel's gamedata keys for the trackers, the started app, a registered player. */
final class Issue7Setup {
    private Issue7Setup() {
    }

    /** Adds keys to the loaded gamedata, as a channel's gamedata file would carry them. */
    static void gamedata(String... keysAndValues) throws Exception {
        Field field = GameData.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(GameData.get(RuntimeEnvironment.getApplication()));
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    static MainHunterActivity start() {
        MainHunterActivity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        return game;
    }

    /** Registers a new account through the SDK's own register call; the game hears the login. */
    static void register(MainHunterActivity game) {
        LoginManager.getInstance().registerAccount(game, "pw123456", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));
    }

    /** The ten keys doPay reads. */
    static String order(String doid, int dmoney) {
        return "{\"doid\":\"" + doid + "\",\"dunit\":\"元宝\",\"dradio\":10,\"dmoney\":" + dmoney + ",\"dsid\":\"1\","
                + "\"dsname\":\"一区\",\"drid\":\"r1\",\"drname\":\"勇者\",\"drlevel\":12,\"dext\":\"x\"}";
    }
}
