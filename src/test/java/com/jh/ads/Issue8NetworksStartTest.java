/*
 * Checks that a successful init sets up three providers keyed tt, ks and tx, caches each one's app
 * id and a slot value, and initialises GDTADManager. It then waits for the preload: the preloaded
 * helper scans the log tag AdUnit for slot names and must find eleven distinct ones.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pet.war.AppHarness;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import sdkserver.SdkServer;

/** Issue 8, job 1: the init reply's ad configuration starts each network with its app id, and then they preload. */
@RunWith(RobolectricTestRunner.class)
public class Issue8NetworksStartTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /**
     * Keeps the entries of tag AdUnit that end in " loaded" and strips that suffix, so "tx slot 3
     * loaded" becomes "tx slot 3". Because this is a set, a slot logged twice counts once.
     */
    private static Set<String> preloaded() {
        Set<String> set = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdUnit")) {
            if (item.msg.endsWith(" loaded")) {
                set.add(item.msg.replace(" loaded", ""));
            }
        }
        return set;
    }

    @Test
    public void eachNetworkStartsWithItsAppIdThenPreloads() {
        AppHarness.launch();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        // The key set must equal exactly these three names, with no extra provider.
        assertEquals(new HashSet<>(java.util.Arrays.asList("tt", "ks", "tx")), AdManager2.getInstance().providers.keySet());
        assertEquals("5100001", AdCache.getCachedValue("tt", "aid"));
        assertEquals("5200002", AdCache.getCachedValue("ks", "aid"));
        assertEquals("1100003", AdCache.getCachedValue("tx", "aid"));
        assertEquals("887005", AdCache.getCachedValue("tt", "5"));
        assertTrue(GDTADManager.getInstance().isInitialized());
        // slots 2-5 (tx: 3-5) are loaded ahead of any show
        assertTrue(AppHarness.runUntil(() -> preloaded().size() == 11, 8000));
        assertTrue(preloaded().containsAll(java.util.Arrays.asList("tt slot 2", "ks slot 5", "tx slot 3", "tx slot 5")));
    }
}
