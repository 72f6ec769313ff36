/*
 * Holds the SDK's endpoint addresses as process-wide static strings that stay null until
 * setServerHost builds them all from one host name. Each address joins a prefix or suffix from
 * CipherConfig to the host in one of three chains: apiBaseUrl (httpPrefix + host), pageBaseUrl
 * (pageBaseUrlPrefix + host) or siteUrl (siteUrlPrefix + host), with smsCodeUrl and sdkSignUrl
 * wrapping the host directly. Readers must therefore run only after setServerHost, and calling it
 * again replaces every derived value.
 */
package com.fenterex;

import java.util.HashMap;

public final class UrlConfig {
    public static String uidPageUrl = null;
    public static String smsLoginUrl = null;
    /**
     * Starts empty and is not touched by setServerHost.
     */
    public static HashMap<String, String> paramMap = new HashMap<>();
    public static String pageBaseUrl = null;
    public static String userInfoUrl = null;

    public static String errorLogUrl = null;
    public static String indexPageUrl = null;
    public static String versionUrl = null;

    public static String initUrl = null;
    public static String orderUrl = null;


    public static String payUrl = null;
    public static String cpUrl = null;
    public static String siteUrl = null;
    public static String adEventUrl = null;

    public static String logoutUrl = null;
    public static String roleUrl = null;
    public static String emptyString = "";
    public static String appUrl = null;

    public static String loginUrl = null;

    public static String payLogUrl = null;
    public static String homePageUrl = null;

    public static String userPageUrl = null;
    public static String sdkPageUrl = null;
    public static String apiBaseUrl = null;
    public static String loginPageUrl = null;
    public static String helpPageUrl = null;
    public static String emptyString2 = "";
    public static String bindUrl = null;

    public static String smsCodeUrl = null;
    public static String sdkSignUrl = null;
    public static int defaultPort = 9501;
    public static String emptyString3 = "";
    public static String shareUrl = null;

    public static String serverHost = null;

    public static String registerUrl = null;

    public static String realNameUrl = null;
    public static String thirdLoginUrl = null;
    public static String onlineUrl = null;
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
        // concatenation, every derived field would then contain the text "null", e.g. apiBaseUrl =
        // httpPrefix + "null".
        serverHost = host;
        // Must be assigned before the lines below, which read apiBaseUrl; e.g. orderUrl becomes
        // httpPrefix + host + orderUrlSuffix.
        apiBaseUrl = CipherConfig.httpPrefix + host;
        versionUrl = apiBaseUrl + CipherConfig.versionUrlSuffix;
        appUrl = apiBaseUrl + CipherConfig.appUrlSuffix;

        bindUrl = apiBaseUrl + CipherConfig.bindUrlSuffix;

        roleUrl = apiBaseUrl + CipherConfig.gameUrlSuffix;
        orderUrl = apiBaseUrl + CipherConfig.orderUrlSuffix;
        onlineUrl = apiBaseUrl + CipherConfig.onlineUrlSuffix;

        errorLogUrl = apiBaseUrl + CipherConfig.errorLogUrlSuffix;
        loginUrl = apiBaseUrl + CipherConfig.userLoginUrlSuffix;
        registerUrl = apiBaseUrl + CipherConfig.registerUrlSuffix;
        realNameUrl = apiBaseUrl + CipherConfig.realNameUrlSuffix;
        thirdLoginUrl = apiBaseUrl + CipherConfig.thirdLoginUrlSuffix;


        payLogUrl = apiBaseUrl + CipherConfig.payLogUrlSuffix;

        initUrl = apiBaseUrl + CipherConfig.initUrlSuffix;

        // Built from host directly with its own prefix, not from apiBaseUrl.
        smsCodeUrl = CipherConfig.smsCodeUrlPrefix + host + CipherConfig.smsCodeUrlSuffix;
        smsLoginUrl = apiBaseUrl + CipherConfig.smsLoginUrlSuffix;
        logoutUrl = apiBaseUrl + CipherConfig.logoutUrlSuffix;
        userInfoUrl = apiBaseUrl + CipherConfig.userInfoUrlSuffix;
        adEventUrl = apiBaseUrl + CipherConfig.adEventLogUrlSuffix;
        // Must precede the nine assignments that extend pageBaseUrl.
        pageBaseUrl = CipherConfig.pageBaseUrlPrefix + host;
        homePageUrl = pageBaseUrl + CipherConfig.homePageSuffix;
        userPageUrl = pageBaseUrl + CipherConfig.userPageSuffix;
        sdkPageUrl = pageBaseUrl + CipherConfig.sdkPageSuffix;
        helpPageUrl = pageBaseUrl + CipherConfig.helpPageSuffix;
        shareUrl = pageBaseUrl + CipherConfig.shareUrlSuffix;
        uidPageUrl = pageBaseUrl + CipherConfig.uidPageSuffix;
        payUrl = pageBaseUrl + CipherConfig.payUrlSuffix;
        loginPageUrl = pageBaseUrl + CipherConfig.loginPageSuffix;
        cpUrl = pageBaseUrl + CipherConfig.cpUrlSuffix;
        agreementUrl = pageBaseUrl + CipherConfig.agreementUrlSuffix;
        privacyUrl = pageBaseUrl + CipherConfig.privacyUrlSuffix;

        sdkSignUrl = CipherConfig.sdkSignUrlPrefix + host + CipherConfig.sdkSignUrlSuffix;
        // siteUrl is assigned first because indexPageUrl on the next line extends it.
        siteUrl = CipherConfig.siteUrlPrefix + host;
        indexPageUrl = siteUrl + CipherConfig.indexPageSuffix;
    }
}
