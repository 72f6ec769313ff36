package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * A login and pay platform that GameCore hands the game's calls to. The gamedata "pfc" class
 * extends it with a public (Context, GameData, LSListener) constructor. This base reports the
 * init to the game and relays the activity lifecycle to the trackers; calls a platform has no
 * part in are left empty.
 */
public abstract class BasePlatform implements ILSApi {
    protected Context context;
    protected GameData gameData;
    protected LSListener listener;

    public BasePlatform(Context context, GameData gameData, LSListener listener) {
        this.context = context;
        this.gameData = gameData;
        this.listener = listener;
    }

    public void initPlatform(Context context) {
        ActionLogImp.onCreate(context);
        listener.init(0, "初始化成功");
    }

    /**
     * Pays the order the server has accepted (orderJson is its order reply) when the server
     * showed no trade page of its own.
     */
    public abstract void pay(Context context, LSOrder order, String orderJson);

    @Override
    public boolean isLogin(Context context) {
        return CoreData.getInstance().isLogin(context);
    }

    @Override
    public void onResume() {
        ActionLogImp.onResume(context);
    }

    @Override
    public void onPause() {
        ActionLogImp.onPause(context);
    }

    @Override
    public void onDestroy() {
        ActionLogImp.onDestroy(context);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void addCallback(LSListener listener) {
    }

    @Override
    public void reportData(JSONObject data) {
    }

    @Override
    public void logAction(Context context, LSLogActionData data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }
}
