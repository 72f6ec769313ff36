/*
 * Hosts the Unity player and connects it to the LSCore SDK. At creation it registers one listener,
 * then starts SDK init, and the lifecycle, result, intent and permission callbacks it overrides
 * are all passed on to the SDK. Unity drives the SDK by calling the public methods doBindUObj,
 * doLogin, doPay and reportData, the last two with JSON strings. SDK results come back through the
 * listener and reach Unity through callUnityFunc, which needs the object name that doBindUObj
 * stores. The init outcome is kept in initState until Unity has bound its object, and Back presses
 * and touches also go to IP.
 */
package com.pet.war;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.jh.my.show.ad.IP;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.order.LSOrder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHunterActivity extends UnityPlayerActivity{

    private static final String TAG = "MainActivity";
    /**
     * Name of the Unity object that receives OnMsg. It stays null until doBindUObj runs, and
     * callUnityFunc drops every message while it is null or empty.
     */
    private String gameObjectName =null;
    /**
     * Holds 1 when init succeeded and -1 when it failed after all retries. It holds 0 while no
     * result is waiting to be reported, so a result is delivered once and then cleared by
     * doBindUObj.
     */
    private int initState = 0;
    /**
     * Counts retries since the last success. It is reset to 0 when init succeeds.
     */
    private int initRetry = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before init is called at the end of onCreate, so it is in
        // place when init reports.
        LSCore.getInstance().addCallback(new LSListener() {
            @Override
            public void init(int errCode, String msg) {
                if (errCode == 0) {
                    initRetry = 0;
                    initState = 1;
                } else {
                    // The first three failures each show a toast with the count 1, 2 or 3 and call
                    // init again after 1500 ms on the main looper. The fourth failure sets
                    // initState to -1. While retrying, initState stays 0, so no interim failure
                    // reaches Unity.
                    if (initRetry < 3) {
                        Toast.makeText(MainHunterActivity.this, "初始化失败正在重试 " + (++initRetry) + "次", Toast.LENGTH_LONG).show();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LSCore.getInstance().init(MainHunterActivity.this);
                            }
                        },1500);
                    } else {
                        Toast.makeText(MainHunterActivity.this, "初始化失败请尝试重启游戏", Toast.LENGTH_LONG).show();
                        initState = -1;
                    }
                }
                // If Unity bound its object before init finished, the result is delivered now by
                // rebinding the same name. Otherwise doBindUObj delivers it when Unity binds.
                if (initState != 0 && gameObjectName != null) {
                    doBindUObj(gameObjectName);
                }
            }

            @Override
            public void login(int errCode, String msg) {
                if (errCode == 0) {
                    String info = "登入成功token:" + msg;

                    // Unity receives a JSON payload such as {"uid":"42","token":"abc"}. If put
                    // throws, the error is only logged and whatever was already added is still
                    // sent.
                    String uid = GameCore.getUserId(MainHunterActivity.this);
                    JSONObject jsonObject =new JSONObject();
                    try {
                        jsonObject.put("uid",uid);
                        jsonObject.put("token",msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callUnityFunc("OnLoginSuccess", jsonObject.toString());
                } else {
                    // On failure the SDK message is passed on unwrapped.
                    callUnityFunc("OnLoginFailed", msg);
                }
            }

            @Override
            public void logout() {
                callUnityFunc("OnSDKLoginOut", "");
            }

            @Override
            public void paySuccess(int errCode, String msg) {
                // Only the code is sent, for example "OnPayResult;0".
                callUnityFunc("OnPayResult", errCode+"");
            }

            @Override
            public void payCancel() {

            }

            @Override
            public void exit() {
                // Unity is notified first, then the activity finishes and System.exit(0) ends the
                // process.
                callUnityFunc("OnExit", "exit");
                MainHunterActivity.this.finish();
                System.exit(0);
            }
        });

        LSCore.getInstance().init(MainHunterActivity.this);
    }

    /**
     * The name is stored first so the callUnityFunc calls in the switch can reach the object. When
     * initState is 0 nothing is sent. Because of the reset, binding again does not repeat an init
     * result.
     */
    public void doBindUObj( String gameObjectName) {
        this.gameObjectName = gameObjectName;
        Log.e(  TAG, "bind gameObjectName=" + gameObjectName);

        // 初始化状态判断
        switch (this.initState){
            case -1:
                callUnityFunc("OnInitFailed", "");
                break;
            case 1:
                callUnityFunc("OnInitSuccess", "");
                break;
        }

        //重置状态
        initState = 0;
    }
    /**
     * The message string is built as eventName, or eventName;msg when msg is not null. For
     * example, ("OnPayResult", "0") becomes "OnPayResult;0", and logout's empty msg gives
     * "OnSDKLoginOut;".
     */
    public void callUnityFunc(String eventName, String msg) {
        if(TextUtils.isEmpty(gameObjectName)){
            Log.e("unity.support", "gameObject is null, please set gameObject first");
            return;
        }
        String targetMsg = eventName;
        if(msg != null){
            targetMsg += ";" + msg;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, "OnMsg", targetMsg);
    }

    //andorid 调用 调用游戏登陆
    public void doLogin(){
        // The outcome arrives later through the listener's login callback.
        LSCore.getInstance().login(this);
    }

    //andorid 调用 调用游戏支付
    public void doPay(String json) {
        // Every key must be present with the right type, and the int fields are dradio, dmoney and
        // drlevel. Any JSONException stops the order from being sent, and Unity hears nothing
        // back.
        try {
            JSONObject jsonObject = new JSONObject(json);
            LSOrder order = new LSOrder();
            order.setDoid(jsonObject.getString("doid"));
            order.setDunit(jsonObject.getString("dunit"));
            order.setDradio(jsonObject.getInt("dradio"));
            order.setDmoney(jsonObject.getInt("dmoney"));
            order.setDsid(jsonObject.getString("dsid"));
            order.setDsname(jsonObject.getString("dsname"));
            order.setDrid(jsonObject.getString("drid"));
            order.setDrname(jsonObject.getString("drname"));
            order.setDrLevel(jsonObject.getInt("drlevel"));
            order.setDext(jsonObject.getString("dext"));
            LSCore.getInstance().pay(this, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //Android调用上报函数

    public void reportData(String json){
        // Here drlevel is read as a string, unlike in doPay, and the country is always sent empty.
        // A missing key only logs the exception, and nothing is reported.
        try {
            JSONObject jsonObject = new JSONObject(json);
            LSEventData roleData = new LSEventData.Build()
                    .setEid(jsonObject.getInt("eid"))
                    .setDsid(jsonObject.getString("dsid"))
                    .setDsname(jsonObject.getString("dsname"))
                    .setDrid(jsonObject.getString("drid"))
                    .setDrname(jsonObject.getString("drname"))
                    .setDrlevel(jsonObject.getString("drlevel"))
                    .setDrbalance(jsonObject.getString("drbalance"))
                    .setDrvip(jsonObject.getString("drvip"))
                    .setDcountry("")// 角色所属国家
                    .setDparty(jsonObject.getString("dparty"))
                    .setRolectime(jsonObject.getString("rolectime"))
                    .setRolelevelmtime(jsonObject.getString("rolelevelmtime"))
                    .build();
            LSCore.getInstance().reportData(roleData);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit callback registered in onCreate finishes the activity and ends the process.
        LSCore.getInstance().exit(this);
    }

    /**
     * Each lifecycle override below calls super first and then the LSCore method of the same name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LSCore.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LSCore.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LSCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LSCore.getInstance().onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        LSCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LSCore.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the SDK unchanged after super has handled it.
        LSCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LSCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LSCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to IP.exit and is never passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "按下了back键:");
            Exit();
            return false;//直接就屏蔽了back键的事件
        }
        return super.onKeyDown(keyCode, event);// 默认的处理方式也要执行.不能直接return true
    }

    /**
     * This is called from onKeyDown for Back, and it does nothing but call IP.exit.
     */
    public void Exit() {
        //退出游戏
        IP.exit();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches IP first, and super's result alone decides whether it is
        // consumed.
        IP.dispatchTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
