package com.fenterex;

/**
 * 内置 SDK 密钥配置
 */
public final class CryptoKeys {

    /**
     * RSA 公钥 (X.509 Base64 格式)
     */
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDILcx6hrHGtuxM95SOAwQ7LxD7\n" +
            "fO7qPCr8bCjldy/Q7uJqTKoRKhx7LgwWRmWzNJXF0FZpcdvOfdTsAduBS/HpSk+k\n" +
            "iwbItImCI+q91+hoceHK3UWyE56SiDRL4no6hAP7dlz423NHoc4jaEoXFZMEip9s\n" +
            "t9nELXzDCWVCM1h3/QIDAQAB\n";


    /**
     * RSA 私钥 (Base64)
     */
    public static String privateKey = "YOUR_RSA_PRIVATE_KEY";

    /**
     * 摘要 (小写，64位 hex)
     */
    public static String signatureHash = "46d86f45f25f145683d758ce436f19cf041d01fe873bea36906abbe5f019196d";
}
