/*
 * Loads the "gamedata" properties file once and exposes its settings as a process-wide singleton.
 * get() reads the file through PropertiesUtil and parses each key into a typed field, using a
 * default when a key is absent. It runs appid, appkey and pfc through ZipString.zipString2Json and
 * hands the finished object to CoreData. Later calls return the same instance without rereading
 * the file. The getter and setter pairs only read and write those fields, while getProperty
 * reaches any key of the loaded file in its raw form.
 */
package com.fenterex.lib.model.init;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenterex.PropertiesUtil;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;

import java.util.Properties;

public class GameData {
    /**
     * Null until the first successful get(). After that, every get() returns this object, whatever
     * Context is passed.
     */
    private static GameData gameData = null;
    /**
     * The loaded file, kept so that getProperty can return keys that have no typed field, in their
     * raw form.
     */
    private Properties properties;
    /**
     * These initial values matter only before get() fills the object, because get() overwrites
     * every one of them; for example, usesdk becomes 1 when the key is absent.
     */
    public int usesdk = 0;
    public String appid = "";
    public String appkey = "";
    public String refer = "";
    public String merchantId;
    public String serverSeqNum;
    public String gameId;
    public String serverId;
    public String rate;
    public String gameName;
    public int landScape;
    public int isFixed;
    public int isTencentPayTest;
    public String channel;
    public int logDebug;
    public int ucDebug;
    public String wxAppid;
    public String wxAppkey;
    public int isSplashShow = 0;
    public int usePlatformExit = 0;
    public int useSDKExit = 1;
    public String icon = "";
    public String pfc;
    public int isPortrait = 0;

    private GameData() {

    }

    /**
     * Throws NullPointerException if the file cannot be loaded. Because gameData stays null in
     * that case, the next call tries the load again.
     */
    public static GameData get(@NonNull Context context) {
        if (gameData == null) {
            // Loaded through the application context, so the passed Context is used only to reach
            // it.
            Properties properties = PropertiesUtil.load(context.getApplicationContext(), "gamedata");
            if (properties != null) {
                gameData = new GameData();
                gameData.properties = properties;
                // Integer keys go through Integer.parseInt, so a present but non-numeric value
                // throws NumberFormatException out of get(). An absent key uses the default
                // string, here "1".
                gameData.setUsesdk(Integer.parseInt(properties.getProperty("usesdk", "1")));
                // appid and appkey become "" when absent. When present, the raw string is passed
                // to ZipString.zipString2Json and its result is stored.
                gameData.setAppid(properties.getProperty("appid") != null ? ZipString.zipString2Json(properties.getProperty("appid")) : "");
                gameData.setAppkey(properties.getProperty("appkey") != null ? ZipString.zipString2Json(properties.getProperty("appkey")) : "");
                // Surrounding whitespace is trimmed only for refer. The other string keys are
                // stored as read, and absent ones are left null.
                gameData.setRefer(properties.getProperty("refer", "1.1.1.1").trim());
                gameData.setMerchantId(properties.getProperty("merchantId"));
                gameData.setServerSeqNum(properties.getProperty("serverSeqNum"));
                gameData.setGameId(properties.getProperty("gameId"));
                gameData.setServerId(properties.getProperty("serverId"));
                gameData.setRate(properties.getProperty("rate"));
                gameData.setGameName(properties.getProperty("gameName"));
                gameData.setChannel(properties.getProperty("channel"));
                // The file key is isLandScape, while the field is landScape.
                gameData.setLandScape(Integer.parseInt(properties.getProperty("isLandScape", "0")));
                gameData.setIsFixed(Integer.parseInt(properties.getProperty("isFixed", "1")));
                gameData.setIsTencentPayTest(Integer.parseInt(properties.getProperty("isTencentPayTest", "0")));
                // The logDebug key is stored through setDebug, and the useSDKExit key below
                // through setUseSQExit.
                gameData.setDebug(Integer.parseInt(properties.getProperty("logDebug", "0")));
                gameData.setUcDebug(Integer.parseInt(properties.getProperty("ucDebug", "0")));
                gameData.setWxAppid(properties.getProperty("wxAppid"));
                gameData.setWxAppkey(properties.getProperty("wxAppkey"));
                gameData.setIsSplashShow(Integer.parseInt(properties.getProperty("isSplashShow", "0")));
                gameData.setUsePlatformExit(Integer.parseInt(properties.getProperty("usePlatformExit", "0")));
                gameData.setUseSQExit(Integer.parseInt(properties.getProperty("useSDKExit", "1")));
                gameData.setIsPortrait(Integer.parseInt(properties.getProperty("isPortrait", "0")));
                // Unlike appid and appkey, an absent pfc stays null rather than becoming an empty
                // string.
                gameData.setPfc(properties.getProperty("pfc") != null ? ZipString.zipString2Json(properties.getProperty("pfc")) : null);
                // Registered with CoreData only here, when the singleton is first built.
                CoreData.getInstance().setGameData(gameData);
            } else {
                throw new NullPointerException("The gamedata file was not found");
            }
        }
        return gameData;
    }

    /**
     * Returns the raw file value, so for appid, appkey and pfc it is the string before
     * zipString2Json. An absent key gives null. properties is set right after construction in
     * get(), the only place instances are made.
     */
    public String getProperty(String key) {

        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {

        return properties.getProperty(key, defaultValue);
    }

    public int getUsesdk() {
        return usesdk;
    }

    /**
     * Backed by the useSDKExit field, which get() fills from the useSDKExit key with a default of
     * 1.
     */
    public int getUseSQExit() {
        return useSDKExit;
    }

    public void setUseSQExit(int useSQExit) {
        this.useSDKExit = useSQExit;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }

    public void setUsesdk(int usesdk) {
        this.usesdk = usesdk;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }


    public String getServerSeqNum() {
        return this.serverSeqNum;
    }

    public void setServerSeqNum(String serverSeqNum) {
        this.serverSeqNum = serverSeqNum;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getLandScape() {
        return landScape;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public int getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(int isFixed) {
        this.isFixed = isFixed;
    }

    public int getIsTencentPayTest() {
        return isTencentPayTest;
    }

    public void setIsTencentPayTest(int isTencentPayTest) {
        this.isTencentPayTest = isTencentPayTest;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns logDebug, read from the logDebug key with a default of 0.
     */
    public int getDebug() {
        return logDebug;
    }

    public void setDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public int getUcDebug() {
        return ucDebug;
    }

    public void setUcDebug(int ucDebug) {
        this.ucDebug = ucDebug;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }

    public String getWxAppkey() {
        return wxAppkey;
    }

    public void setWxAppkey(String wxAppkey) {
        this.wxAppkey = wxAppkey;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public String getPfc() {
        return this.pfc;
    }

    public void setPfc(String pfc) {
        this.pfc = pfc;
    }

    public int getIsPortrait() {
        return this.isPortrait;
    }

    public void setIsPortrait(int isPortrait) {
        this.isPortrait = isPortrait;
    }
}
