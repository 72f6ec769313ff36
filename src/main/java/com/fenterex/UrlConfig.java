/*
 * Holds the SDK's endpoint addresses as process-wide static strings that stay null until
 * setServerHost builds them all from one host name. Each address joins a prefix or suffix from
 * CipherConfig to the host in one of three chains: sdkName (httpPrefix + host), tokenBase
 * (tokenBasePrefix + host) or signUrl (signUrlPrefix + host), with verifyUrl and signKey wrapping
 * the host directly. Readers must therefore run only after setServerHost, and calling it again
 * replaces every derived value.
 */
package com.fenterex;

import java.util.HashMap;

public final class UrlConfig {
    public static String uidParam = null;
    public static String serverUrl = null;
    /**
     * Starts empty and is not touched by setServerHost.
     */
    public static HashMap<String, String> paramMap = new HashMap<>();
    public static String tokenBase = null;
    public static String userParam = null;

    public static String sdkVersionTag2 = null;
    public static String sdkVersionTag = null;
    public static String versionCode = null;

    public static String baseUrl = null;
    public static String orderUrl = null;


    public static String payUrl = null;
    public static String cpUrl = null;
    public static String signUrl = null;
    public static String signedUrl = null;

    public static String logoutUrl = null;
    public static String gameUrl = null;
    public static String emptyString = "";
    public static String appKeyParam = null;

    public static String tokenParam = null;

    public static String channelParam = null;
    public static String passParam = null;

    public static String roleParam = null;
    public static String sdkKeyParam = null;
    public static String sdkName = null;
    public static String loginUrl = null;
    public static String cpNameParam = null;
    public static String emptyString2 = "";
    public static String bindUrl = null;

    public static String verifyUrl = null;
    public static String signKey = null;
    public static int defaultPort = 9501;
    public static String emptyString3 = "";
    public static String shareUrl = null;

    public static String sdkUrlBase = null;

    public static String registerUrl = null;

    public static String realNameUrl = null;
    public static String userInfoUrl = null;
    public static String gameIdParam = null;
    public static String agreementUrl = null;
    public static String privacyUrl = null;
    /** Set by the order reply. */
    public static String tradeUrl = null;
    public static String osn = null;
    /** Set by the login reply (h5: id_card, my_index, gift_index, more_index). */
    public static String idCard = null;
    public static String userCenterUrl = null;
    public static String giftUrl = null;
    public static String moreUrl = null;

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String s) {
        return s;
    }

    // 根据服务器域名拼接各接口地址
    public static void setServerHost(String host) {
        // The raw host is kept as given; a null host is not rejected and, through string
        // concatenation, every derived field would then contain the text "null", e.g. sdkName =
        // httpPrefix + "null".
        sdkUrlBase = host;
        // Must be assigned before the lines below, which read sdkName; e.g. orderUrl becomes
        // httpPrefix + host + orderUrlSuffix.
        sdkName = CipherConfig.httpPrefix + host;
        versionCode = sdkName + CipherConfig.versionUrlSuffix;
        appKeyParam = sdkName + CipherConfig.appUrlSuffix;

        bindUrl = sdkName + CipherConfig.bindUrlSuffix;

        gameUrl = sdkName + CipherConfig.gameUrlSuffix;
        orderUrl = sdkName + CipherConfig.orderUrlSuffix;
        gameIdParam = sdkName + CipherConfig.onlineUrlSuffix;

        sdkVersionTag2 = sdkName + CipherConfig.errorLogUrlSuffix;
        tokenParam = sdkName + CipherConfig.userLoginUrlSuffix;
        registerUrl = sdkName + CipherConfig.registerUrlSuffix;
        realNameUrl = sdkName + CipherConfig.realNameUrlSuffix;
        userInfoUrl = sdkName + CipherConfig.thirdLoginUrlSuffix;


        channelParam = sdkName + CipherConfig.payLogUrlSuffix;

        baseUrl = sdkName + CipherConfig.initUrlSuffix;

        // Built from host directly with its own prefix, not from sdkName.
        verifyUrl = CipherConfig.verifyUrlPrefix + host + CipherConfig.smsCodeUrlSuffix;
        serverUrl = sdkName + CipherConfig.smsLoginUrlSuffix;
        logoutUrl = sdkName + CipherConfig.logoutUrlSuffix;
        userParam = sdkName + CipherConfig.userInfoUrlSuffix;
        signedUrl = sdkName + CipherConfig.adEventLogUrlSuffix;
        // Must precede the nine assignments that extend tokenBase.
        tokenBase = CipherConfig.tokenBasePrefix + host;
        passParam = tokenBase + CipherConfig.homePageSuffix;
        roleParam = tokenBase + CipherConfig.userPageSuffix;
        sdkKeyParam = tokenBase + CipherConfig.sdkPageSuffix;
        cpNameParam = tokenBase + CipherConfig.helpPageSuffix;
        shareUrl = tokenBase + CipherConfig.shareUrlSuffix;
        uidParam = tokenBase + CipherConfig.uidPageSuffix;
        payUrl = tokenBase + CipherConfig.payUrlSuffix;
        loginUrl = tokenBase + CipherConfig.loginPageSuffix;
        cpUrl = tokenBase + CipherConfig.cpUrlSuffix;
        agreementUrl = tokenBase + CipherConfig.agreementUrlSuffix;
        privacyUrl = tokenBase + CipherConfig.privacyUrlSuffix;

        signKey = CipherConfig.signKeyPrefix + host + CipherConfig.signKeySuffix;
        // signUrl is assigned first because sdkVersionTag on the next line extends it.
        signUrl = CipherConfig.signUrlPrefix + host;
        sdkVersionTag = signUrl + CipherConfig.indexPageSuffix;
    }
}
