package com.fenterex;

import android.content.Context;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.order.LSOrder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's requests to its server. Each sends the named values with the common parameters
 * (ParamsBuilder) through RequestBuilder, which encrypts the body and decrypts the reply; the
 * callback gets the reply's JSON text ({"code":0,...} on success, else a code and "msg").
 * Requests that show a loading dialog also toast a failed transport.
 */
public final class ApiClient {
    private static final ApiClient instance = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /** A map of the given keys and values, in pairs. */
    public static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void post(Context context, String url, HashMap<String, String> params, boolean showDialog, Callback callback) {
        new RequestBuilder<String>(context, showDialog, (byte) 0)
                .send(url, ParamsBuilder.buildParams(context, params), callback, showDialog);
    }

    /** The init request; the reply is read by InitConfigParser. */
    public static void reportAppInfo(Context context, Callback callback) {
        instance.post(context, UrlConfig.initUrl, params("refer", GameCore.getRefer(context),
                "version", AppInfo.getVersionName(context)), false, callback);
    }

    /** Account login; the reply is read by LoginManager2.handleLoginResponse. */
    public void login(Context context, String account, String password, boolean showDialog, Callback callback) {
        post(context, UrlConfig.loginUrl, params("account", account, "password", password), showDialog, callback);
    }

    /** Sends an SMS code to the phone that is to be bound to the signed-in user. */
    public void sendPhoneCode(Context context, String phone, String token, Callback callback) {
        post(context, UrlConfig.smsCodeUrl, params("phone", phone, CipherConfig.tokenKey, token), true, callback);
    }

    /** Binds the phone to the signed-in user with the SMS code. */
    public void bindPhone(Context context, String phone, String code, String token, Callback callback) {
        post(context, UrlConfig.bindUrl, params("phone", phone, "code", code, CipherConfig.tokenKey, token), true, callback);
    }

    /** Real-name check of the signed-in user. */
    public void checkRealName(Context context, String name, String idCard, String token, Callback callback) {
        post(context, UrlConfig.realNameUrl, params("name", name, "idcard", idCard, CipherConfig.tokenKey, token), true, callback);
    }

    /** A request to a path of the SDK server given by the caller. */
    public void postMap(Context context, String shortUrl, HashMap<String, String> map, Callback callback) {
        post(context, UrlConfig.apiBaseUrl + shortUrl, map, true, callback);
    }

    /** The game's role and event report. */
    public void postJson(Context context, JSONObject data, Callback callback) {
        RequestHelper.getInstance().postJson(context, UrlConfig.roleUrl, data, callback, false, false);
    }

    /** Sign-in of a platform user (openId); the reply carries the SDK user as data.user. */
    public void platformLogin(Context context, String openId, String ext, Callback callback) {
        post(context, UrlConfig.thirdLoginUrl, params("open_id", openId, "ext", ext), false, callback);
    }

    public void postOrderLog(Context context, String type, LSLogActionData.Order order, Callback callback) {
        post(context, UrlConfig.payLogUrl, params("type", type, "amount", "" + order.getPayAmount(),
                CipherConfig.tokenKey, GameCore.getToken(context)), false, callback);
    }

    public void postPayLog(Context context, String type, LSLogActionData.Pay pay, Callback callback) {
        post(context, UrlConfig.payLogUrl, params("type", type, "amount", "" + pay.getPayAmount(),
                "pay_channel", pay.getPay_channel(), CipherConfig.tokenKey, GameCore.getToken(context)), false, callback);
    }

    /** Places the order; OrderResponseParser handles the reply and hands it on to the platform. */
    public void postOrder(Context context, LSOrder order) {
        HashMap<String, String> map = params("doid", order.getDoid(), "dpid", order.getDpid(), "dunit", order.getDunit(),
                "dradio", "" + order.getDradio(), "dmoney", "" + order.getDmoney(), "dsid", order.getDsid(),
                "dsname", order.getDsname(), "drid", order.getDrid(), "drname", order.getDrname(),
                "drlevel", "" + order.getDrLevel(), "dext", order.getDext(), CipherConfig.tokenKey, GameCore.getToken(context));
        post(context, UrlConfig.orderUrl, map, true, new OrderResponseParser$1(new OrderResponseParser(), context, order));
    }
}
