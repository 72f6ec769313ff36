/*
 * Wraps one private SharedPreferences file in static getters and setters. String reads default to
 * "", booleans to false and login times to 0. Writes use apply(), so later reads in the process
 * see them at once while the disk write happens in the background. Several getter names read the
 * same key, and login times are kept per account under a composed key.
 */
package com.fenterex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account kept in SharedPreferences. Callers write and read one value under
 * different accessor names, so each accessor below names the key it stands for.
 */
public final class AccountPrefs {
    /**
     * Renaming this file name orphans every value already saved under it.
     */
    private static final String PREFS = "ls_account";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String NICK_NAME = "nick_name";
    private static final String UID = "uid";
    private static final String TOKEN = "token";
    private static final String LOGIN = "login";
    /**
     * The account name is appended to this prefix, so "abc" is stored under "login_time_abc", one
     * entry per account.
     */
    private static final String LOGIN_TIME = "login_time_";
    private static final String OAID = "oaid";
    private static final String ID_CARD = "idcard";
    private static final String MONEY = "money";
    private static final String GM_SWITCH = "gm_switch";
    private static final String MORE_SWITCH = "more_switch";
    private static final String GIFT_SWITCH = "gift_switch";

    private AccountPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The "" default makes a key that was never set look the same as one set to "".
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A key written here as a boolean must be read with getBoolean, because getString on it throws
     * ClassCastException.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The account name. */
    public static void setAccount(Context context, String account) {
        put(context, ACCOUNT, account);
    }

    /**
     * getLoginAccount, getAccount and getUserName all read the same ACCOUNT value.
     */
    public static String getLoginAccount(Context context) {
        return get(context, ACCOUNT);
    }

    public static String getAccount(Context context) {
        return get(context, ACCOUNT);
    }

    public static String getUserName(Context context) {
        return get(context, ACCOUNT);
    }

    /** The nickname. */
    public static void setNickName(Context context, String nickName) {
        put(context, NICK_NAME, nickName);
    }

    /** The password; "" clears it. */
    public static void setPassword(Context context, String password) {
        put(context, PASSWORD, password);
    }

    /**
     * Reads the same PASSWORD value as getPassword.
     */
    public static String getLoginPassword(Context context) {
        return get(context, PASSWORD);
    }

    public static String getPassword(Context context) {
        return get(context, PASSWORD);
    }

    /** The user id. */
    public static void setUid(Context context, String uid) {
        put(context, UID, uid);
    }

    public static String getUid(Context context) {
        return get(context, UID);
    }

    /** The login token. */
    public static void setToken(Context context, String token) {
        put(context, TOKEN, token);
    }

    public static String getToken(Context context) {
        return get(context, TOKEN);
    }

    /** Whether a user is signed in. */
    public static void setLoggedIn(Context context, boolean login) {
        put(context, LOGIN, login);
    }

    /**
     * Stays false until setLoggedIn(true) has been called.
     */
    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(LOGIN, false);
    }

    public static void setLoginTime(Context context, String account, long time) {
        prefs(context).edit().putLong(LOGIN_TIME + account, time).apply();
    }

    /**
     * Returns 0 for an account that has never had a time stored.
     */
    public static long getLoginTime(Context context, String account) {
        return prefs(context).getLong(LOGIN_TIME + account, 0L);
    }

    /** The cached OAID. */
    public static void setOaid(Context context, String oaid) {
        put(context, OAID, oaid);
    }

    public static String getOaid(Context context) {
        return get(context, OAID);
    }

    public static void setIdCard(Context context, String idCard) {
        put(context, ID_CARD, idCard);
    }

    public static void setMoney(Context context, String money) {
        put(context, MONEY, money);
    }

    public static void setGmSwitch(Context context, boolean gmOn) {
        put(context, GM_SWITCH, gmOn);
    }

    public static void setMoreSwitch(Context context, boolean moreOn) {
        put(context, MORE_SWITCH, moreOn);
    }

    public static void setGiftSwitch(Context context, boolean giftOn) {
        put(context, GIFT_SWITCH, giftOn);
    }
}
