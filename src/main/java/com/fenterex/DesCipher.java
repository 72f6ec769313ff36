/*
 * Encrypts and decrypts strings with the cipher named in CipherConfig, keyed by
 * CryptoKeys.signatureHash through a DESede key spec. Each call builds a new Cipher and key, so
 * calls share no state. Encrypt returns Base64 text, and decrypt expects that Base64 text as
 * input. Any failure is printed and returned as null.
 */
package com.fenterex;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher implements StringCipher {
    /**
     * DESedeKeySpec takes the first 24 bytes of the key string in the platform default charset and
     * throws InvalidKeyException if there are fewer.
     */
    private static Key buildKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance(CipherConfig.ALGORITHM);
        return factory.generateSecret(spec);
    }

    @Override
    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(CipherConfig.TRANSFORMATION);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(CipherConfig.IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, buildKey(CryptoKeys.signatureHash), ivParameterSpec);
            // Input is Base64-decoded before decryption, so it must come from encrypt; a wrong key
            // or bad padding fails here and yields null.
            byte[] result = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(CipherConfig.TRANSFORMATION);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(CipherConfig.IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(CryptoKeys.signatureHash), ivParameterSpec);
            byte[] result = cipher.doFinal(text.getBytes());
            return new String(Base64.encode(result, Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
