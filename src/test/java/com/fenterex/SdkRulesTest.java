/*
 * Checks three SDK rules without starting the game. The first is the account store's order for
 * saving, reloading and deleting. The second is the login flag that LSCore.pay checks, and the
 * third is the values and defaults GameData reads from the test gamedata. The pay test adds a
 * recording listener to the LSCore singleton and reads each pay call's result as the last entry of
 * its list.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The stored accounts, the login flag that pay checks, and the gamedata defaults. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void savedAccountsAreReadBackAndDeleted() {
        // Reports external storage as mounted, so any external-storage check in the store finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo first = new UserInfo();
        first.setAccount("player1");
        first.setPassword("secret1");
        AccountStore.saveAccount(first);
        UserInfo second = new UserInfo();
        second.setAccount("player2");
        second.setPassword("secret2");
        AccountStore.saveAccount(second);
        first.setPassword("changed");
        // Saving an account that is already stored replaces its entry in place: the count stays at
        // 2, and player1 keeps index 0 with its new password.
        AccountStore.saveAccount(first);

        List<UserInfo> accounts = AccountStore.loadAccounts();
        assertEquals(2, accounts.size());
        assertEquals("player1", accounts.get(0).getAccount());
        assertEquals("changed", accounts.get(0).getPassword());

        // Removal goes by account name and leaves only player2.
        AccountStore.removeAccount("player1");
        accounts = AccountStore.loadAccounts();
        assertEquals(1, accounts.size());
        assertEquals("player2", accounts.get(0).getAccount());
    }

    @Test
    public void payNeedsTheLoginFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set directly because no Application start or init runs in this test.
        CoreData.getInstance().setContext(app);
        List<String> results = new ArrayList<>();
        LSCore.getInstance().addCallback(new LSListener() {
            public void init(int code, String msg) { }
            public void login(int code, String msg) { }
            public void logout() { }
            public void paySuccess(int code, String msg) { results.add(code + ";" + msg); }
            public void payCancel() { }
            public void exit() { }
        });

        CoreData.getInstance().setLogin(false);
        assertFalse(CoreData.getInstance().isLogin(app));
        // With the flag false, the pay is refused on the login flag, and the listener gets -1 with
        // the empty-login message.
        LSCore.getInstance().pay(app, new LSOrder());
        assertEquals("-1;Login information is empty", results.get(results.size() - 1));
        // The toast can be read only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息过期，请尝试重新打开应用", ShadowToast.getTextOfLatestToast());

        CoreData.getInstance().setLogin(true);
        assertTrue(CoreData.getInstance().isLogin(app));
        // With the login flag passed, the same empty order now fails one step later, on the
        // missing SDK init.
        LSCore.getInstance().pay(app, new LSOrder());
        assertEquals("-1;Uninitialized", results.get(results.size() - 1));
    }

    @Test
    public void gamedataGivesItsValuesAndTheDefaults() {
        GameData data = GameData.get(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1:9501", data.getProperty("server_host"));
        assertEquals("1", data.getGameId());
        assertEquals(1, data.getUsesdk());
        assertEquals("1.1.1.1", data.getRefer());
        // Keys the file does not carry fall back to defaults: an empty appid, flags of 1 or 0, and
        // a null pfc.
        assertEquals("", data.getAppid());
        assertEquals(1, data.getIsFixed());
        assertEquals(1, data.getUseSQExit());
        assertEquals(0, data.getUsePlatformExit());
        assertNull(data.getPfc());
    }
}
