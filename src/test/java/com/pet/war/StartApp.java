package com.pet.war;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): runs the app from its manifest under Robolectric against the server
 * stand-in, binds the game and prints what the game receives. Not a test: Surefire runs it only
 * when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<MainHunterActivity> app = AppHarness.launch();
        AppHarness.runUntil(() -> AppHarness.message("OnInitSuccess") != null || AppHarness.message("OnInitFailed") != null, 20000);
        System.out.println("The game received: " + AppHarness.messages());
        System.out.println("Screenshot: " + AppHarness.screenshot(app.get(), "start").getAbsolutePath());
    }
}
