/*
 * Processes the reply to a login or registration request. handleLoginResponse checks the code and,
 * on success, stores the user through saveLoginData, then acts on the settings through
 * handleSettings. saveLoginData writes each field to AccountPrefs, marks CoreData as logged in,
 * then replaces the account's entry in AccountStore and CoreData's current user. handleSettings
 * shows notices, copies server URLs into UrlConfig and opens follow-up dialogs, setting SdkState
 * flags for later code.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.moudle.login.view.popview.FloatWindowService;
import com.fenterex.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager2 {

    /**
     * json must be a JSON array of strings. Each element opens its own dialog in array order, and
     * anything else throws JSONException up to handleLoginResponse.
     */
    private static void showNotices(Context context, String json) throws JSONException {//展示公告

        JSONArray notice = new JSONArray(json);
        for (int i = 0;i<notice.length();i++){
            DownloadHelper.showLoadingDialog(context,notice.getString(i));
        }

    }

    public static void saveLoginData(Context context, @NonNull String loginData, @Nullable String name,@Nullable String pass) throws JSONException {


        // An empty or non-object loginData throws JSONException before anything is saved.
        JSONObject jSONObject = new JSONObject(loginData);
        String userId = jSONObject.optString("uid", "");
        String tel = jSONObject.optString("phone", "");
        // With no name, the uid becomes the account name, so both prefs and the account file are
        // keyed by it.
        if (TextUtils.isEmpty(name)) {
            name = userId;
        }

        //保存账号
        AccountPrefs.setAccount(context, name);


        //保存token
        String token = "";


        // Token, nickname, ID card and balance reach prefs only when present and non-null.
        // Otherwise this method leaves those prefs untouched, while the account record gets an
        // empty string.
        if (!jSONObject.isNull("token")){
            token = jSONObject.getString("token");
            AccountPrefs.setToken(context, jSONObject.getString("token"));
        }


        //保存昵称
        String nick = "";
        if (!jSONObject.isNull("nick_name")){
            nick = jSONObject.getString("nick_name");
            AccountPrefs.setNickName(context, jSONObject.getString("nick_name"));
        }




        //保存身份证
        String card = "";

        if (jSONObject.isNull("idcard")) {
            card = "";
        }else {
            card = jSONObject.getString("idcard");
            AccountPrefs.setIdCard(context, jSONObject.getString("idcard"));
        }

        //保存余额
        String money;

        if (!jSONObject.isNull("money")){
            // getInt accepts a number or numeric string, so a balance of 100 becomes "100". A
            // non-numeric value throws.
            money = ""+jSONObject.getInt("money");
            AccountPrefs.setMoney(context, ""+jSONObject.getInt("money"));
        }else {
            money = "";
        }

        //gm 开关，"1" 时存 false
        if (!jSONObject.isNull("gm_switch")){
            // Any value other than "1", such as "0", stores true. The two switches below follow
            // the same rule.
            AccountPrefs.setGmSwitch(context,jSONObject.getString("gm_switch").equals("1")?false:true);
        }

        //更多开关
        if (!jSONObject.isNull("more_switch")){
            AccountPrefs.setMoreSwitch(context,jSONObject.getString("more_switch").equals("1")?false:true);
        }

        //礼包开关
        if (!jSONObject.isNull("gift_switch")){
            AccountPrefs.setGiftSwitch(context,jSONObject.getString("gift_switch").equals("1")?false:true);
        }

        //保存密码
        String password = TextUtils.isEmpty(pass) ? jSONObject.optString("pwd", "") : pass;
        // An explicit pass wins over the server's pwd field. With neither, an empty password is
        // stored.
        AccountPrefs.setPassword(context, password);
        //将登陆标示置为true
        CoreData.getInstance().setLogin(true);
        saveUserFields(context, name, userId, password, token, nick, tel,card,money);
    }

    /**
     * Token, nickname, ID card and balance always come from the stored entry; uid and phone come
     * from the arguments unless they are empty. For an unknown account, the stored values are
     * empty strings. phone must not be null, and a null uid is stored as null.
     */
    public static void saveUser(Context context,String uid,String account,String password,String phone) {
        String newUid = "";
        String newToken = "";
        String newNick = "";
        String newPhone = "";
        String newIdcard = "";
        String newMoney = "";
        List<UserInfo> userInfo = AccountStore.loadAccounts();
        if (userInfo != null) {
            for (int i = 0; i < userInfo.size(); i++) {
                if (userInfo.get(i).getAccount().equals(account)) {
                    newUid = userInfo.get(i).getUid();
                    newToken = userInfo.get(i).getToken();
                    newNick = userInfo.get(i).getNick();
                    newPhone = userInfo.get(i).getPhone();
                    newIdcard = userInfo.get(i).getIdcard();
                    newMoney = userInfo.get(i).getMoney();
                    AccountStore.removeAccount(account);
                }
            }
        }

        UserInfo ui = new UserInfo();
        if ("".equals(uid)) {
            ui.setUid(newUid);
        } else {
            ui.setUid(uid);
        }
        ui.setAccount(account);
        ui.setPassword(password);
        ui.setToken(newToken);
        ui.setNick(newNick);
        if (phone.equals("")){
            ui.setPhone(newPhone);
        }else {
            ui.setPhone(phone);
        }

        ui.setIdcard(newIdcard);
        ui.setMoney(newMoney);
        ui.setAppname(AppInfo.getAppName(context));
        ui.setLoginTime(System.currentTimeMillis());

        // The old entry was removed first because saveAccount would only update its password. This
        // way every field is replaced, and the entry moves to the end of the list.
        AccountStore.saveAccount(ui);
        CoreData.getInstance().setUser(ui);
        AccountPrefs.setUid(context, ui.getUid());
        AccountPrefs.setLoginTime(context, account, System.currentTimeMillis());
    }


    /**
     * Same remove-then-save replacement as saveUser, but every field comes from the arguments.
     * Stored entries with a null account are skipped rather than compared.
     */
    private static void saveUserFields(Context context, String userName, String uid, String password, String token, String nick, String phone,String card,String money) {

        List<UserInfo> userInfo = AccountStore.loadAccounts();
        if (userInfo != null) {
            for (int i = 0; i < userInfo.size(); i++) {
                if(userInfo.get(i).getAccount()!=null){
                    if (userInfo.get(i).getAccount().equals(userName)) {
                        AccountStore.removeAccount(userName);
                    }
                }
            }
        }

        UserInfo ui = new UserInfo();
        ui.setAccount(userName);
        ui.setUid(uid);
        ui.setPassword(password);
        ui.setToken(token);
        ui.setNick(nick);
        ui.setPhone(phone);
        ui.setIdcard(card);
        ui.setMoney(money);
        ui.setAppname(AppInfo.getAppName(context));
        ui.setLoginTime(System.currentTimeMillis());

        AccountStore.saveAccount(ui);
        CoreData.getInstance().setUser(ui);
        AccountPrefs.setUid(context, uid);
        AccountPrefs.setLoginTime(context, userName, System.currentTimeMillis());
    }


    /**
     * 处理登录返回的设置项：公告、h5 配置、弹窗
     *
     * @param context    上下文
     * @param urls       设置项 JSON
     * @param isRegister 是否为注册流程
     *
     * @throws JSONException
     */
    private static void handleSettings(Context context, String urls, boolean isRegister) throws JSONException {

        // With an empty string, processWindows is not called either, so needBindPhone and
        // needIdCard keep their previous values.
        if (!urls.equals("")) {
            JSONObject jSONObject = new JSONObject(urls);
            if(!jSONObject.isNull("notice")){
                showNotices(context,jSONObject.getString("notice"));
            }

            if(!jSONObject.isNull("h5")){
                applyServerConfig(jSONObject.getString("h5"));
            }

            processWindows(jSONObject.optJSONArray("window"), isRegister);
        }

    }


    private static void reportError(Context context, Throwable thr) {
        Properties properties = new Properties();
        properties.put("error", Log.getStackTraceString(thr));
        properties.put("url", "");
        properties.put("type", "2");
        ErrorReportWriter.saveReport(context, properties);
    }

    private static void applyServerConfig(String json) throws JSONException {
        JSONObject jSONObject = new JSONObject(json);

        //服务器 是否开启实名认证
        if (!jSONObject.isNull("id_card")) {
            // idCard is stored even when empty, but the verification web view opens only for a
            // non-empty value.
            UrlConfig.idCard = jSONObject.getString("id_card");
            if (!jSONObject.getString("id_card").equals("")) {
                IntentLauncher.launchWebView(CoreData.getInstance().getContext(), "实名制认证", UrlConfig.identity(UrlConfig.idCard));
            }
        }
        //服务器 礼包接口
        if (!jSONObject.isNull("gift_index")) {
            UrlConfig.giftUrl = jSONObject.getString("gift_index");
            //福利页：在后台加载，由页面 redPointImageIsIcon 显示悬浮图标，点图标打开
            FloatWelfareManager.getInstance().dialog = NoticeDialog4.create(CoreData.getInstance().getActivity(), UrlConfig.giftUrl);
        }
        //服务器 我的接口
        if (!jSONObject.isNull("my_index")) {
            UrlConfig.userCenterUrl = jSONObject.getString("my_index");
        }
        //服务器 更多内容接口
        if (!jSONObject.isNull("more_index")) {
            UrlConfig.moreUrl = jSONObject.getString("more_index");
        }
    }


    /**
     * Both flags are cleared first, so a null array or items without those pages leave them false.
     * The remaining pages of each item are re-encoded into it and passed with its index to
     * DialogManager.
     */
    private static void processWindows(JSONArray windows_items, boolean isRegister) throws JSONException {
        //重置绑定手机、实名认证页面标记
        SdkState.needBindPhone = false;
        SdkState.needIdCard = false;

        if (windows_items == null) {
            return;
        }
        for (int i = 0; i < windows_items.length(); i++) {
            String item = windows_items.getString(i);

            //取出 urls 参数（Base64 编码、以 | 分隔的页面列表）
            String query = item.substring(item.indexOf("?") + 1);
            // For "p?k=v&urls=E&z=1", the query is "k=v&urls=E&z=1" and encodedUrls is "E".
            String encodedUrls = query.substring(query.indexOf("urls=") + 5).split("&")[0];
            String decoded = new String(Base64.decode(encodedUrls.getBytes(), Base64.DEFAULT));

            // The | is escaped because split takes a regex. Decoded text "a|sdk-idcard|b" sets
            // needIdCard and leaves [a, b].
            String[] pages = decoded.split("\\|");
            //去掉绑定手机和实名认证页面，只记下标记
            List<String> list = new ArrayList<>(Arrays.asList(pages));
            for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
                String page = iterator.next();
                if (page.contains("sdk-bind-phone")) {
                    SdkState.needBindPhone = true;
                    iterator.remove();
                } else if(page.contains("sdk-idcard")){
                    SdkState.needIdCard = true;
                    iterator.remove();
                }
            }
            if (list.size() > 0) {
                // Rejoins the pages and drops the trailing |, so [a, b] gives "a|b". NO_WRAP keeps
                // line breaks out of the URL. replace swaps every occurrence of the old encoded
                // text, and an item with no pages left opens no dialog.
                StringBuilder builder = new StringBuilder();//接口拼接
                for (String page : list) {
                    builder.append(page).append("|");
                }
                //接口
                String newItem = item.replace(encodedUrls, Base64.encodeToString(builder.deleteCharAt(builder.length() - 1).toString().getBytes(), Base64.NO_WRAP));

                DialogManager.DialogType dialogType;
                if (isRegister){
                    dialogType=DialogManager.DialogType.REGISTER;
                }else {
                    dialogType=DialogManager.DialogType.LOGIN;
                }

                // The dialog type comes from isRegister. During registration, the returned dialog,
                // if any, cannot be dismissed.
                NoticeDialog3 obtainDialog = DialogManager.getInstance().obtainDialog(CoreData.getInstance().getContext(), dialogType, i, newItem);
                //是否可以取消
                if (isRegister) {
                    if (obtainDialog != null) {
                        //不可取消
                        obtainDialog.setDismissEnabled(false);
                    }
                }
            }
        }
    }




    /**
     * 处理登录响应，如果成功则解析并处理响应数据
     *
     * @param context    上下文
     * @param response   响应数据
     * @param name       用户名
     * @param pass       密码
     * @param isRegister 是否为注册流程
     *
     * @return 登录结果，如果成功则返回true，否则返回false
     *
     * @throws JSONException
     */
    public static boolean handleLoginResponse(@NonNull Context context, @NonNull String response, @Nullable String name, @Nullable String pass, boolean isRegister) throws JSONException {

        // Reset before parsing, so a failed or throwing response leaves all three flags false.
        SdkState.phoneForce = false;
        SdkState.idcardForce = false;
        SdkState.choose = false;


        try {
            JSONObject jSONObject = new JSONObject(response);
            // A missing code or msg throws here, and like any later failure it reaches the catch
            // below.
            int code = jSONObject.getInt("code");
            String msg = jSONObject.getString("msg");
            if (code == 0) {
                JSONObject data = jSONObject.getJSONObject("data");
                String user = data.optString("user","");
                String url = data.optString("url", "");
                // user and url default to empty. An empty user makes saveLoginData throw, while an
                // empty url makes handleSettings do nothing.
                saveLoginData(context, user, name, pass);
                handleSettings(context, url, isRegister);
                //登录后由悬浮窗服务显示悬浮按钮
                context.startService(new Intent(context, FloatWindowService.class));
                //强制绑定手机号
                SdkState.phoneForce = data.optInt("phone_force", 0) == 1;
                //强制实名认证
                SdkState.idcardForce = data.optInt("idcard_force", 0) == 1;
                //choose 字段
                SdkState.choose = data.optInt("choose", 0) == 1;
                return true;
            } else {
                //将登陆标示置为false
                CoreData.getInstance().setLogin(false);
                ToastUtil.mctoast(context, msg, 0L);
                return false;
            }
        } catch (Exception e) {
            // Any exception is reported and the login flag cleared before it is rethrown to the
            // caller.
            reportError(context, e);
            //将登陆标示置为false
            CoreData.getInstance().setLogin(false);
            throw e;
        }
    }


    /**
     * Used by the request callbacks: onSuccess for a code 0 reply, onFailure with the server
     * message or the exception text.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
