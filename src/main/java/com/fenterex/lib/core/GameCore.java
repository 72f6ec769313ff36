/*
 * Serves as the game-facing entry point for the SDK. It first asks for the device OAID and for
 * storage (and, below Android 10, phone-state) permissions. Only when both have answered does it
 * run a one-time setup that builds the platform object held in the static sdkapi. Login, pay,
 * logout, reporting and the activity lifecycle hooks are then forwarded to sdkapi if it exists;
 * before that they are dropped or answered with an "Uninitialized" error. Listeners added by the
 * game share one proxy stored in CoreData. Subclasses supply the platform used when the shared
 * initializer reports failure.
 */
package com.fenterex.lib.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.UrlConfig;
import com.fenterex.UserInfo;
import com.fenterex.PermissionHelper;
import com.fenterex.AppInfo;
import com.fenterex.LoginManager;
import com.fenterex.RequestHelper;
import com.fenterex.ErrorLogUploader;
import com.fenterex.ApiClient;
import com.fenterex.AccountPrefs;
import com.fenterex.SdkInitializer;
import com.fenterex.AccountStore;
import com.fenterex.LoginManager2;
import com.fenterex.SdkState;
import com.fenterex.DialogManager;
import com.fenterex.OaidHelper;
import com.fenterex.ExitDialogManager;
import com.fenterex.FloatWelfareManager;
import com.fenterex.GameSdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class GameCore implements ILSApi {
    private static String SDK_VERSION = "5.2.8";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getUserName(Context activity) {
        return AccountPrefs.getUserName(activity);
    }

    public static String getUserId(Context activity) {
        return AccountPrefs.getUid(activity);
    }

    public static String getToken(Context activity) {
        return AccountPrefs.getToken(activity);
    }

    public static String getRefer(Context activity) {
        return SdkState.getRefer(activity);
    }

    public static String getSDKDev(Context activity) {
        return AppInfo.getDeviceId(activity);
    }

    public static void paySecondRequest(Context activity, String shortUrl, HashMap<String, String> parametersMap, Callback callback) {
        ApiClient.getInstance().postMap(activity, shortUrl, parametersMap, callback);
    }

    /**
     * The context argument is not used; the result is the shared tradeWindowShown flag in
     * SdkState.
     */
    public static boolean getSDKPayShow(Context activity) {
        return SdkState.tradeWindowShown;
    }

    /**
     * Static and shared by every GameCore. It is set only inside the initializer callbacks that
     * init() registers, and cleared in onDestroy. Every forwarding method checks it for null, so
     * calls made before setup finishes or after destroy never reach a platform.
     */
    public static ILSApi sdkapi;

    public static SDKCommonParams sdkCommonParams = null;

    /**
     * Message codes handled by mainHandle; the OAID code is sent both by the OAID callback and by
     * the delayed fallback in onGranted.
     */
    public static final int MSG_WHAT_LOGIN = 10;
    public static final int MSG_WHAT_GET_OAID_AFTER = 1;

    /**
     * mContext is the context passed to init(Context); the no-argument init(), reportAdEvent,
     * reportData and the lifecycle broadcasts all use it, so they need init(Context) to have run
     * first.
     */
    private Context mContext;
    /**
     * hasOaidBack and hasPermissionBack record which of the two asynchronous answers has arrived.
     * hasInit stops setup from running again when both answers, or the OAID callback and its
     * fallback, arrive.
     */
    private boolean hasOaidBack;
    private boolean hasPermissionBack;
    private boolean hasInit;
    /**
     * Stays null until reportData starts OnlineService. A non-null value is what allows onRestart
     * and onStop to send their start and stop broadcasts.
     */
    private Intent intent = null;
    /**
     * Bound to the main looper, so the login call and the OAID-ready step always run on the UI
     * thread, whatever thread posted them.
     */
    private Handler mainHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_WHAT_LOGIN: {
                    // sdkapi is checked again here because onDestroy may have cleared it after
                    // login() posted the message.
                    if (sdkapi != null && message.obj instanceof Context) {
                        sdkapi.login((Context) message.obj);
                    }
                    break;
                }
                case MSG_WHAT_GET_OAID_AFTER:
                    // Permissions may already have answered. If so this triggers setup, and
                    // hasInit makes a second arrival (the 2000 ms fallback after the real
                    // callback) do nothing.
                    hasOaidBack = true;
                    if (hasPermissionBack && !hasInit) {
                        init();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listeners given to addCallback, in the order added; the proxy built there calls them in this
     * order.
     */
    private ArrayList<LSListener> lsListenerList = new ArrayList<>();

    /**
     * Builds the platform used when the shared initializer calls onFailure; the result must extend
     * BasePlatform because init() casts it.
     */
    public abstract ILSApi getPlatform(Context activity, GameData gameData, LSListener listener);

    @Override
    public void setContext(Context context) {
    }

    @Override
    @Deprecated
    public void init(final Context context) {
        // Resetting the three flags makes a repeated init call wait again for both the OAID and
        // the permission answer.
        this.mContext = context;
        hasOaidBack = false;
        hasPermissionBack = false;
        hasInit = false;

        // Clears any initializer listener left from an earlier call; the no-argument init()
        // installs a fresh one.
        SdkInitializer.getInstance().listener = null;
        //OAID
        OaidHelper.getInstance().getOaidAsync(context, new OaidHelper.OaidCallback() {
            @Override
            public void onOaidResult(@Nullable String oaid) {
                // The OAID is handed to ActionLogImp even when it is null, and the message is
                // posted either way, so setup never waits on a value.
                ActionLogImp.setOaid(oaid);
                // This marks the OAID as returned on the main thread.
                mainHandle.sendEmptyMessage(MSG_WHAT_GET_OAID_AFTER);
            }
        });
        //权限
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // READ_PHONE_STATE is requested only below Android 10 (Q); the two storage permissions are
        // always requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        PermissionHelper.getInstance().requestPermissions((Activity) context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                hasPermissionBack = true;
                // Setup waits only when the OAID callback has not arrived and no cached OAID
                // exists, or when it has already run. Example: permissions granted first, callback
                // not back, cached OAID empty, so a retry is posted for 2000 ms later and setup
                // can still start if the OAID never arrives. If a cached OAID exists, setup runs
                // at once.
                if ((!hasOaidBack && TextUtils.isEmpty(OaidHelper.getInstance().getOaid(context))) || hasInit) {
                    if (!hasOaidBack) {
                        mainHandle.sendEmptyMessageDelayed(MSG_WHAT_GET_OAID_AFTER, 2000);
                    }
                    //oaid没拿回来或者已经初始化了
                } else {
                    init();
                }
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                // Denial is treated as an answer: with at least one denied permission, setup
                // proceeds exactly as if all were granted. An empty array does nothing.
                if (deniedPermissions.length != 0) {
                    onGranted();
                }
            }
        }, permissions.toArray(new String[0]));
    }

    @Override
    public void init(Activity context) {
        init((Context) context);
    }

    private void init() {
        Logger.i("GameCore init()");
        // Set before the initializer answers, so an OAID message or grant arriving during the
        // asynchronous setup cannot start it a second time.
        hasInit = true;
        //初始化通用信息
        SdkInitializer.getInstance().setListener(new GameSdk.InitListener() {
            @Override
            public void onSuccess() {
                Logger.i("GameCore initMYSDK()");
                // On success the platform is always CorePlatform, whatever getPlatform would
                // return; it is built with the listener proxy from CoreData.
                sdkapi = new CorePlatform(mContext, GameSdk.gameData, CoreData.getInstance().getListener());
                ((BasePlatform) sdkapi).initPlatform(mContext);
            }

            @Override
            public void onFailure() {
                Logger.i("GameCore initSuccese()");
                // On failure the subclass decides which platform to build; it is still given the
                // same game data and listener.
                sdkapi = getPlatform(mContext, GameSdk.gameData, CoreData.getInstance().getListener());
                ((BasePlatform) sdkapi).initPlatform(mContext);
            }
        });
        // The listener is registered above before attachContext, so it is already in place if the
        // initializer answers during this call.
        SdkInitializer.getInstance().attachContext(mContext);
        ErrorLogUploader.uploadErrors(mContext);
    }

    @Override
    public void addCallback(LSListener lsListener) {
        Logger.i("GameCore addCallback()");
        // Every listener is appended. The proxy is created only while CoreData has no listener, so
        // later calls just join the list that the existing proxy reads.
        lsListenerList.add(lsListener);
        if (CoreData.getInstance().getListener() == null) {
            LSListener ls = (LSListener) Proxy.newProxyInstance(LSListener.class.getClassLoader(),
                    new Class[]{LSListener.class},
                    new InvocationHandler() {
                        @Override
                        public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                            // Each listener method call is repeated on every registered listener.
                            // An exception from one listener ends the loop, so the listeners after
                            // it miss that event.
                            for (LSListener ls : lsListenerList) {
                                method.invoke(ls, args);
                            }
                            return null;
                        }
                    });
            CoreData.getInstance().setListener(ls);
        }
    }

    @Override
    public boolean isLogin(Context activity) {
        if (sdkapi != null) {
            return sdkapi.isLogin(activity);
        }
        return false;
    }

    @Override
    public void login(Context activity) {
        Logger.i("GameCore login()");
        // Without a platform the game is told at once through the listener with code -1; with one,
        // the call is deferred to the main handler.
        if (sdkapi == null) {
            if (CoreData.getInstance().getListener() != null) {
                CoreData.getInstance().getListener().login(-1, "Uninitialized");
            }
        } else {
            // Posting rather than calling directly means login runs on the UI thread after this
            // method returns.
            mainHandle.obtainMessage(MSG_WHAT_LOGIN, activity).sendToTarget();
        }
    }

    @Override
    public void logout(Context activity) {
        Logger.i("GameCore logout()");
        if (sdkapi != null) {
            sdkapi.logout(activity);
        }
    }

    @Override
    public void pay(Context activity, LSOrder order) {
        Logger.i("GameCore pay()");
        // A null order is rejected with a toast and paySuccess(-1, ...) through the listener; this
        // path needs a listener in CoreData.
        if (order == null) {
            //提示订单信息异常
            ToastUtil.toast(CoreData.getInstance().getContext(), "订单信息异常，请联系客服");
            CoreData.getInstance().getListener().paySuccess(-1, "Order information is empty");
            return;
        }
        // The order is saved in CoreData before the login check, so a rejected order still
        // replaces the previous one.
        CoreData.getInstance().setOrder(order);
        // Login state comes from CoreData, not sdkapi, so this check can fail even when a platform
        // exists.
        if (!CoreData.getInstance().isLogin(activity)) {
            //提示登录失效
            ToastUtil.toast(activity, "信息过期，请尝试重新打开应用");
            CoreData.getInstance().getListener().paySuccess(-1, "Login information is empty");
        } else {
            if (sdkapi != null) {
                sdkapi.pay(activity, order);
            } else {
                //提示登录失效
                ToastUtil.toast(CoreData.getInstance().getContext(), "信息过期，请尝试重新打开应用");
                CoreData.getInstance().getListener().paySuccess(-1, "Uninitialized");
            }
        }
    }

    @Override
    public void exit(Context activity) {
        Logger.i("GameCore exit()");
        // Exit is handled by ExitDialogManager and does not go through sdkapi.
        ExitDialogManager.getInstance().exit(activity);
    }

    /***
     * Activity Life at last
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("GameCore onRestart()");
        if (sdkapi != null) {
            sdkapi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        Logger.i("GameCore onDestroy()");
        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
        // After this, login and pay report "Uninitialized". The list is emptied, but the proxy in
        // CoreData stays, so events reach no one until addCallback adds listeners to the same list
        // again.
        this.sdkapi = null;
        lsListenerList.clear();

        FloatWelfareManager.getInstance().destroy();
        DialogManager.getInstance().clearAll();

        // Drops a pending login and a delayed OAID retry so neither runs after destroy.
        mainHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("GameCore onNewIntent()");
        if (sdkapi != null) {
            sdkapi.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        Logger.i("GameCore onPause()");
        if (sdkapi != null) {
            sdkapi.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("GameCore onRequestPermissionsResult()");
        if (sdkapi != null) {
            sdkapi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        //上报日志
        ActionLogImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        Logger.i("GameCore onRestart()");
        if (sdkapi != null) {
            sdkapi.onRestart();
        }
        // The broadcast is sent only once reportData has started OnlineService; onStop sends the
        // matching stop broadcast.
        if (intent != null) {
            mContext.sendBroadcast(new Intent("ONLINE.SERVICE.START"));
        }
    }

    @Override
    public void onResume() {
        Logger.i("GameCore onResume()");
        if (sdkapi != null) {
            sdkapi.onResume();
        }
    }

    @Override
    public void onStart() {
        Logger.i("GameCore onStart()");
        if (sdkapi != null) {
            sdkapi.onStart();
        }
    }

    @Override
    public void onStop() {
        Logger.i("GameCore onStop()");
        if (sdkapi != null) {
            sdkapi.onStop();
        }
        if (intent != null) {
            mContext.sendBroadcast(new Intent("ONLINE.SERVICE.STOP"));
        }
    }

    public void reportAdEvent(JSONObject data) {
        Logger.i("GameCore reportLog()");
        try {
            // The server response is ignored and any exception is only printed, so the caller
            // never learns whether the event was sent.
            RequestHelper.getInstance().postJson(mContext, UrlConfig.adEventUrl, data, new Callback() {
                @Override
                public void callback(String str) {
                }
            }, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportData(final JSONObject data) {
        Logger.i("GameCore reportData()");
        try {
            // The data goes to the platform first and is then posted to the server whether or not
            // a platform exists.
            if (sdkapi != null) {
                sdkapi.reportData(data);
            }

            ApiClient.getInstance().postJson(mContext, data, new Callback() {
                @Override
                public void callback(String str) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.optInt("code", -1) != 0) {
                            jsonObject.getString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each call builds a new intent and restarts OnlineService with the latest JSON under
            // "gameInfo". Keeping the intent is what unlocks the lifecycle broadcasts.
            intent = new Intent(mContext, OnlineService.class);
            intent.putExtra("gameInfo", data.toString());
            mContext.startService(intent);

            // One try covers every step, so an exception from the platform call or the post skips
            // the service start and this event dispatch.
            ActionLogImp.dispatchEvent(new LSEventData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the saved account and password. Only empty strings trigger the fallback,
     * because "".equals(null) is false and a null value is passed straight to login. The fallback
     * uses the last remembered account, storing it as current first; with none remembered, it
     * registers a new account named by a 6-character random string.
     */
    public void autoLogin(Context mContext) {
        String account = AccountPrefs.getLoginAccount(mContext);
        String password = AccountPrefs.getLoginPassword(mContext);
        if ("".equals(account) || "".equals(password)) {
            List<UserInfo> rememberedAccounts = AccountStore.loadAccounts();
            if (rememberedAccounts != null && rememberedAccounts.size() > 0) {
                // The last entry of the remembered list is used, and its account and password are
                // both read from that same entry.
                String autoName = rememberedAccounts.get(rememberedAccounts.size() - 1).getAccount();
                String pwd = rememberedAccounts.get(rememberedAccounts.size() - 1).getPassword();
                AccountPrefs.setAccount(mContext, autoName);
                AccountPrefs.setPassword(mContext, pwd);
                LoginManager.getInstance().loginAccountAndFinish(mContext, autoName, pwd, null);
            } else {
                //没有保存的账号，注册新账号
                LoginManager.getInstance().registerAccount(mContext, AppInfo.randomString(6), null);
            }

        } else {
            LoginManager.getInstance().loginAccountAndFinish(mContext, account, password, null);
        }
    }

    @Override
    public void logAction(final Context activity, LSLogActionData data) {
        // Reg logs the registration and then does the same server login as Login. Order and Pay
        // post logs and ignore the reply. Any other subtype does nothing.
        if (data instanceof LSLogActionData.Reg) {
            LSLogActionData.Reg tdata = (LSLogActionData.Reg) data;
            ActionLogImp.logRegister(activity, tdata.getMethod());

            ApiClient.getInstance().platformLogin(activity, tdata.getOpenId(), tdata.getExt(), new Callback() {
                @Override
                public void callback(String str) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // A reply code of 0 saves the returned user as the login. Any other code
                        // shows the server message. A missing code or data field throws and is
                        // only printed.
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String user = data.getString("user");
                            LoginManager2.saveLoginData(activity, user, null, null);
                        } else {
                            ToastUtil.mctoast(activity, jsonObject.optString("msg"), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (data instanceof LSLogActionData.Login) {
            LSLogActionData.Login tdata = (LSLogActionData.Login) data;
            ApiClient.getInstance().platformLogin(activity, tdata.getOpenId(), tdata.getExt(), new Callback() {
                @Override
                public void callback(String str) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String user = data.getString("user");
                            LoginManager2.saveLoginData(activity, user, null, null);
                        } else {
                            ToastUtil.mctoast(activity, jsonObject.optString("msg"), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (data instanceof LSLogActionData.Order) {
            LSLogActionData.Order tdata = (LSLogActionData.Order) data;
            ActionLogImp.logCompleteOrder(activity, tdata.getPayAmount());
            ApiClient.getInstance().postOrderLog(activity, "0", tdata, new Callback() {
                @Override
                public void callback(String str) {

                }
            });
        } else if (data instanceof LSLogActionData.Pay) {
            LSLogActionData.Pay tdata = (LSLogActionData.Pay) data;
            // The amount is stored in ActionLogImp before the purchase is logged with the pay
            // channel.
            ActionLogImp.setPayAmount(tdata.getPayAmount());
            ActionLogImp.logPurchase(activity, tdata.getPay_channel());
            ApiClient.getInstance().postPayLog(activity, "1", tdata, new Callback() {
                @Override
                public void callback(String str) {

                }
            });
        }
    }
}
