package com.fenterex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Plays the player on the login screens: the started app, doLogin, the login activity, clicks by id. */
final class LoginFlow {
    private LoginFlow() {
    }

    /** Launches the app and waits for the init. */
    static MainHunterActivity start() {
        MainHunterActivity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        return game;
    }

    /** The game's login call. */
    static MainHunterActivity login(MainHunterActivity game) {
        game.doLogin();
        AppHarness.runUntil(() -> false, 300);
        return game;
    }

    /** An account on the server, saved on the device as an earlier login saves it; returns its name. */
    static String saveEarlierLogin(String password) throws Exception {
        String uid = SdkServer.register(password);
        LoginManager2.saveLoginData(RuntimeEnvironment.getApplication(), SdkServer.account(uid).toString(), uid, password);
        return uid;
    }

    /** Runs the login activity the SDK started from this activity. */
    static LoginRegisterActivity loginActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no login activity started", intent);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    static <T extends View> T view(Activity activity, String id) {
        T view = activity.findViewById(ResourceUtil.getId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    static void click(Activity activity, String id) {
        view(activity, id).performClick();
        AppHarness.runUntil(() -> false, 100);
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }
}
