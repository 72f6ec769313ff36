/*
 * Wraps the Gism analytics SDK so launch, pay, register and exit events can be reported even in
 * builds where the SDK classes are absent. The constructor probes for the SDK by reflection, init
 * reads app id, name and channel from GameData and starts the SDK, and every event method checks
 * availability, SdkState.adsEnabled and the initialized flag first. init must succeed before any
 * event is sent; until then, and whenever ads are disabled, each event call silently does nothing.
 */
package com.fenterex;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.model.init.GameData;

public class GismTracker {

    private static GismTracker instance = null;
    private boolean initialized;
    private boolean gismAvailable;

    /**
     * Class.forName tests for the SDK without touching GismSDK itself, so later calls can be
     * skipped instead of failing with a missing-class error.
     */
    private GismTracker() {
        try {
            Class.forName("com.gism.sdk.GismSDK");
            gismAvailable = true;
        } catch (ClassNotFoundException e) {
            gismAvailable = false;
        }
    }

    public static GismTracker getInstance() {

        if (instance == null) {

            synchronized (GismTracker.class) {

                if (instance == null) {
                    instance = new GismTracker();
                }
            }
        }

        return instance;
    }

    /**
     * Unlike the event methods, this needs neither adsEnabled nor a prior init.
     */
    public final void enableDebug() {
        if (gismAvailable) {
            GismSDK.debug();
        }
    }

    public final void onLaunch() {
        if (gismAvailable && SdkState.adsEnabled && initialized) {
            GismSDK.onLaunchApp();
        }
    }

    public final void onPay(int priceInCents) {
        if (gismAvailable && SdkState.adsEnabled && initialized) {
            // Converts cents to currency units for Gism, e.g. 1999 becomes 19.99f, while
            // ActionLogImp still gets the raw cents.
            float amount = priceInCents / 100.0f;
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(amount).build());
            ActionLogImp.reportMoney(priceInCents);
        }
    }

    public final void init(Application app) {
        if (gismAvailable && SdkState.adsEnabled) {
            GameData gameData = GameData.get(app);
            String app_id = gameData.getProperty("uc_dmp_appid");
            String app_name = gameData.getProperty("uc_dmp_appname");
            // Leaving early keeps initialized false, so every later event call stays a no-op.
            if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(app_name)) {
                return;
            }
            if (gameData.getDebug() == 1) {
                GismSDK.debug();
            }

            // Falls back to "uc" when no channel property is set.
            String app_ch = gameData.getProperty("uc_dmp_appch", "uc");

            GismConfig config = GismConfig.newBuilder(app)
                    .appID(app_id)
                    .appName(app_name)
                    .appChannel(app_ch)
                    .build();

            GismSDK.init(config);

            initialized = true;

        }
    }

    public final void onRegister(String register_type) {
        if (gismAvailable && SdkState.adsEnabled && initialized) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(register_type)
                    .build());
        }
    }

    public final void onExit() {
        if (gismAvailable && SdkState.adsEnabled && initialized) {
            GismSDK.onExitApp();
        }
    }
}
