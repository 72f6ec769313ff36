/*
 * Encrypts a JSON string with the cipher transformation, key and IV from AdConstants, using a
 * DESede key spec, and returns the result as Base64 text. Any exception is printed and the method
 * returns null, so callers must handle a null result.
 */
package com.jh.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class JsonBody {

    public static String encrypt(String jsonBody) {
        String encodeStr = null;
        try {
            Cipher cipher = Cipher.getInstance(AdConstants.CIPHER_TRANSFORMATION);

            byte[] bytesIV = AdConstants.IV.getBytes();
            IvParameterSpec iv = new IvParameterSpec(bytesIV);

            byte[] key = AdConstants.KEY.getBytes();
            DESedeKeySpec spec = new DESedeKeySpec(key);
            Key skey = SecretKeyFactory.getInstance(AdConstants.KEY_ALGORITHM).generateSecret(spec);

            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);

            byte[] encipheredData = cipher.doFinal(jsonBody.getBytes());

            // Base64.DEFAULT inserts line breaks in long output, so the returned text may contain
            // newlines.
            encodeStr = new String(Base64.encode(encipheredData, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

}
