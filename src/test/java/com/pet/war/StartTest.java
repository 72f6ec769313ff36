/*
 * Two checks on a normal start. The first waits for OnInitSuccess, confirms the server saw an
 * /sdk/init request, and checks that the screenshot file is not empty. The second compares each
 * field of the generated R classes with the id the resources give for the same name and type,
 * retries with underscores turned into dots, and needs more than 100 matches.
 */
package com.pet.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hz.hzfangzhi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sdkserver.SdkServer;

/** The start: launch, the game bound, the init round trip with the server; R's ids. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void theGameHearsTheInitOutcome() throws Exception {
        MainHunterActivity activity = AppHarness.launch().get();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        assertFalse(SdkServer.requests("/sdk/init").isEmpty());
        assertTrue(AppHarness.screenshot(activity, "start").length() > 0);
    }

    @Test
    public void committedResourceIdsAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.anim.class) {
                continue; // R puts anim at type 0x01, which aapt keeps for attr: it cannot be pinned
            }
            for (Field field : type.getFields()) {
                String name = field.getName();
                int id = context.getResources().getIdentifier(name, type.getSimpleName(), context.getPackageName());
                // Resource names with dots appear in R with underscores, so a failed lookup is
                // retried with dots.
                if (id == 0) {
                    id = context.getResources().getIdentifier(name.replace('_', '.'), type.getSimpleName(), context.getPackageName());
                }
                // Fields with no matching resource are skipped rather than failed; only matches
                // count.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "." + name, field.getInt(null), id);
                    checked++;
                }
            }
        }
        // The floor keeps the test from passing when almost no lookup finds anything.
        assertTrue(checked > 100);
    }
}
