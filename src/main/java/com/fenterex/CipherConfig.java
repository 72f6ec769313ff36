package com.fenterex;

/**
 * Fixed values of the SDK's protocol: the gamedata key of the server host and its default, the
 * parts UrlConfig joins to the host (the paths of the SDK server), the common request parameter
 * names, and the cipher settings of DesCipher (request bodies and replies) and ConfigReader
 * (the referrer payload in the APK).
 */
public final class CipherConfig {
    /** The gamedata key of the server host ("server_host"), in ZipString form. */
    public static final String SERVER_HOST_KEY = "H4sIAAAAAAAA/ytOLSpLLYrPyC8uAQAdYqdECwAAAA==";
    /** The host used when gamedata names none ("localhost"), in Base64. */
    public static final String DEFAULT_SERVER_HOST = "bG9jYWxob3N0";

    public static final String httpPrefix = "http://";
    public static final String pageBaseUrlPrefix = "http://";
    public static final String siteUrlPrefix = "http://";
    public static final String smsCodeUrlPrefix = "http://";
    public static final String sdkSignUrlPrefix = "http://";

    // Requests (apiBaseUrl = httpPrefix + host).
    public static final String initUrlSuffix = "/sdk/init";
    public static final String versionUrlSuffix = "/sdk/version";
    public static final String appUrlSuffix = "/sdk/app";
    public static final String userLoginUrlSuffix = "/user/login";
    public static final String registerUrlSuffix = "/user/register";
    public static final String smsLoginUrlSuffix = "/user/sms-login";
    public static final String smsCodeUrlSuffix = "/user/sms-code";
    public static final String bindUrlSuffix = "/user/bind-phone";
    public static final String realNameUrlSuffix = "/user/real-name";
    public static final String thirdLoginUrlSuffix = "/user/third-login";
    public static final String userInfoUrlSuffix = "/user/info";
    public static final String logoutUrlSuffix = "/user/logout";
    public static final String orderUrlSuffix = "/pay/order";
    public static final String gameUrlSuffix = "/game/role";
    public static final String onlineUrlSuffix = "/game/online";
    public static final String payLogUrlSuffix = "/log/pay";
    public static final String adEventLogUrlSuffix = "/log/ad-event";
    public static final String errorLogUrlSuffix = "/log/error";
    public static final String sdkSignUrlSuffix = "/sdk/sign";

    // Pages (pageBaseUrl = pageBaseUrlPrefix + host; siteUrl = siteUrlPrefix + host).
    public static final String homePageSuffix = "/h5/home";
    public static final String userPageSuffix = "/h5/user";
    public static final String sdkPageSuffix = "/h5/sdk";
    public static final String helpPageSuffix = "/h5/help";
    public static final String shareUrlSuffix = "/h5/share";
    public static final String uidPageSuffix = "/h5/uid";
    public static final String payUrlSuffix = "/h5/pay";
    public static final String loginPageSuffix = "/h5/login";
    public static final String cpUrlSuffix = "/h5/cp";
    public static final String indexPageSuffix = "/h5/index";
    public static final String agreementUrlSuffix = "/h5/agreement";
    public static final String privacyUrlSuffix = "/h5/privacy";

    // Common request parameters (ParamsBuilder).
    public static final String deviceIdKey = "dev";
    public static final String sdkVersionKey = "sdk_version";
    public static final String appIdKey = "appid";
    public static final String timeKey = "time";
    public static final String platformKey = "platform";
    public static final String tokenKey = "token";

    // DesCipher: 3DES-CBC, key = CryptoKeys.signatureHash.
    public static final String ALGORITHM = "DESede";
    public static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    public static final String IV = "fenterex";

    // ConfigReader: DES-CBC of the APK trailer payload.
    public static final String payloadKey = "lsrefer8";
    public static final String desAlgorithm = "DES";
    public static final String cipherTransformation = "DES/CBC/PKCS5Padding";

    private CipherConfig() {
    }
}
