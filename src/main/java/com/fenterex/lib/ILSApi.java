/*
 * Groups the SDK's entry points: setup (setContext, init, addCallback), account calls, payment,
 * data reporting and exit. It also has hooks named after Activity callbacks, so an implementation
 * can receive them from the game's activity.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * The SDK's API: GameCore serves it to the game and hands each call on to a platform.
 */
public interface ILSApi {
    void setContext(Context context);

    /**
     * Marked deprecated; init(Activity) is the overload that takes an Activity.
     */
    @Deprecated
    void init(Context context);

    void init(Activity activity);

    void addCallback(LSListener listener);

    boolean isLogin(Context context);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, LSOrder order);

    void exit(Context context);

    void reportData(JSONObject data);

    void logAction(Context context, LSLogActionData data);

    /**
     * Same parameters as Activity.onActivityResult, so the game's override can forward them
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
