/*
 * Holds process-wide state for the library in one eagerly created singleton: the current activity
 * and context, game data, listener, signed-in user and order, each set and read through plain
 * accessors with no synchronization. Login status lives in AccountPrefs rather than in a field,
 * and setLogin writes it through the stored context, so setContext must run first. The network
 * label is also derived from that stored context.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenterex.AccountPrefs;
import com.fenterex.JsonUtils;
import com.fenterex.NetworkUtils;
import com.fenterex.UserInfo;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;

import java.util.HashMap;

public class CoreData {

    private Activity activity;
    private Context context;
    private GameData gameData;
    private LSListener listener;
    private UserInfo user;
    private LSOrder order;


    public static final String TAG = "CoreData";
    /**
     * Created when the class loads, so getInstance never returns null; the private constructor
     * keeps this the only instance.
     */
    private static CoreData ourInstance = new CoreData();

    public static CoreData getInstance() {
        return ourInstance;
    }

    private CoreData() {
    }



    @Nullable
    public Activity getActivity() {
        return activity;
    }

    public Context getContext(){
        return context;
    }

    @Nullable
    public GameData getGameData() {
        return gameData;
    }

    /**
     * Unlike the no-argument overload, this ignores the cached gameData field and asks
     * GameData.get using the given context, so it works before setGameData has been called.
     */
    @NonNull
    public GameData getGameData(@NonNull Context context) {
        return GameData.get(context);
    }

    public LSListener getListener() {
        return listener;
    }

    /**
     * Maps the code from NetworkUtils.getNetworkType to a label: 1 is WIFI, 2 to 4 are the
     * generation names, and 0 or any other code gives UNKNOWN; for example, code 4 returns "4G".
     */
    public String getNetWrokType() {

        String nettype = null;//result  netWrokType
        // With no stored context no lookup is possible, so a fixed failure text is returned
        // instead of null.
        if (context == null) {
            nettype = "获取失败";
        } else {
            switch (NetworkUtils.getNetworkType(context)) {
                case 2:
                    nettype = "2G";
                    break;
                case 3:
                    nettype = "3G";
                    break;
                case 4:
                    nettype = "4G";
                    break;
                case 1:
                    nettype = "WIFI";
                    break;
                case 0:
                    nettype = "UNKNOWN";
                    break;
                default:
                    nettype = "UNKNOWN";
                    break;
            }
        }

        return nettype;

    }


    @Nullable
    public UserInfo getUser() {
        return user;
    }

    public LSOrder getOrder() {
        return order;
    }

    /**
     * Reads the persisted login flag through the context passed in, not the stored context field.
     */
    public boolean isLogin(Context mContext) {
        return AccountPrefs.isLoggedIn(mContext);
    }

    public String mapToJsonData(HashMap<String, String> map) {
        return JsonUtils.toJson(map);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the stored context field, so this depends on setContext having been called earlier.
     */
    public void setLogin(boolean flag) {
        AccountPrefs.setLoggedIn(context, flag);
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }


}
