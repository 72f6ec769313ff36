/*
 * Makes the local SdkServer answer /sdk/init with garbage. The test then expects four init
 * requests (the first try and three retries), four toasts with the failure text last, OnInitFailed
 * sent to the game, and no OnInitSuccess.
 */
package com.pet.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** A server that answers garbage: three retries, the final toast, and OnInitFailed to the bound game. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aFailedInitIsRetriedThreeTimesThenTheGameIsTold() {
        // It is set before launch, so the very first init request already fails.
        SdkServer.initGarbage = true;
        AppHarness.launch();
        assertNotNull(AppHarness.awaitMessage("OnInitFailed", 30000));
        assertEquals(4, SdkServer.requests("/sdk/init").size());
        assertEquals("初始化失败请尝试重启游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(AppHarness.message("OnInitSuccess"));
    }

}
