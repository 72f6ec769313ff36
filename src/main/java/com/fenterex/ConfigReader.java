/*
 * Reads one configuration value, under the key "refer", from the app's own package file and caches
 * it in a static JSON object for the rest of the process. loadConfig runs at most once: it first
 * tries the file's text as JSON, and otherwise parses a binary trailer at the end of the file.
 * readTrailer checks a 4-byte magic and then reads a length-prefixed version string, walking
 * backwards. For version "1.1", readEncryptedPayload reads a flag, a length and a payload further
 * back, decrypting with DES when flagged. Any failure leaves the cache null, so getString returns
 * the caller's default.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public final class ConfigReader{
    /**
     * Stays null until a load succeeds; getString checks it before use.
     */
    @Nullable
    private static JSONObject cache;
    /**
     * Set before the load is tried, so a failed load is not retried and later calls get the
     * default.
     */
    private static boolean initialized;

    public static final Charset utf8 = StandardCharsets.UTF_8;

    /**
     * Returns null when the version is not "1.1", including when the magic is absent and the
     * version is null. Example: for a 1000-byte file with a 3-byte version, the magic is at 996,
     * the length at 994, the version at 991 (trailerStart), the flag at 990 and the payload length
     * at 988, so a 20-byte payload sits at 968 to 987.
     */
    private static byte[] readEncryptedPayload(File path, String desKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RandomAccessFile fReader=new RandomAccessFile(path, "r");
        long trailerStart;
        Object[] tags=readTrailer(fReader);
        trailerStart=(Long)tags[0];
        String version=(String)tags[1];

        byte[] valueBytes=null;
        if("1.1".equals(version)){
            // Before the version block: 1-byte encryption flag, 2-byte little-endian length, payload
            byte buffer[]=new byte[1];
            long cursor=trailerStart-1;
            readFullyAt(fReader, cursor, buffer);
            boolean desEncrypted=(buffer[0]==1);
            buffer = new byte[2];
            cursor-=2;
            readFullyAt(fReader, cursor, buffer);
            short valueLen=readLeShort(buffer);
            valueBytes = new byte[valueLen];
            cursor -= valueLen;
            readFullyAt(fReader, cursor, valueBytes);
            // Raw bytes are returned when the flag is not 1 or no key is given.
            if(desEncrypted && desKey!=null && desKey.length()>0) {
                valueBytes = desDecrypt(desKey, valueBytes);
            }
        }
        fReader.close();
        return valueBytes;
    }

    public static String getString(Context context, String defValue) {
        return getString(context,"refer",defValue);
    }

    /**
     * optString falls back to defValue when the key is missing from a loaded cache.
     */
    private static String getString(Context applicationContext, String configKey, String defValue) {
        loadConfig(applicationContext);
        return cache != null ? cache.optString(configKey, defValue) : defValue;
    }

    private static String readPayloadString(final File packageCodePath, final String desKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] payloadValue=readEncryptedPayload(packageCodePath, desKey);
        return (payloadValue == null) ? null : new String(payloadValue, utf8);
    }

    /**
     * Reads the first two bytes low byte first, for example {0x14, 0x00} gives 20.
     */
    private static short readLeShort(byte[] valueBytes) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(valueBytes[0]);
        byteBuffer.put(valueBytes[1]);
        // Uses an absolute index because the two puts advanced the buffer position past the data.
        return byteBuffer.getShort(0);
    }

    private static void loadConfig(Context applicationContext) {
        if(!initialized){
            initialized=true;
            try{
                // Text takes priority; the binary trailer is read only when the text is empty.
                final String configText = FileTextReader.readFileText(new File(applicationContext.getPackageCodePath()));
                if(!TextUtils.isEmpty(configText)){
                    cache = new JSONObject(configText);
                }else{
                    final String payloadString = readPayloadString(new File(applicationContext.getPackageCodePath()), CipherConfig.payloadKey);
                    if(!TextUtils.isEmpty(payloadString)){
                        // The payload is stored under "refer", so the public getString finds it
                        // just as it would in the text form.
                        cache = new JSONObject().put("refer", payloadString);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static void readFullyAt(RandomAccessFile file, long cursor, byte[] buffer) throws IOException {
        file.seek(cursor);
        file.readFully(buffer);
    }
    /**
     * The key is the UTF-8 bytes of desKey; DESKeySpec uses the first 8 bytes and throws
     * InvalidKeyException when there are fewer. The fixed IV must match the one used when the
     * payload was encrypted.
     */
    private static byte[] desDecrypt(String desKey,byte[] desVal) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBuffer=desKey.getBytes(utf8);
        DESKeySpec des=new DESKeySpec(keyBuffer);
        SecretKeyFactory secretKeyFactory=SecretKeyFactory.getInstance(CipherConfig.desAlgorithm);
        SecretKey desSecretKey=secretKeyFactory.generateSecret(des);
        Cipher desCipher=Cipher.getInstance(CipherConfig.cipherTransformation);
        desCipher.init(Cipher.DECRYPT_MODE,desSecretKey,new IvParameterSpec(new byte[]{1,3,1,4,5,2,0,1}));
        return desCipher.doFinal(desVal);
    }

    // Trailer layout from the end of the file: magic "MCPT", 2-byte little-endian length, version string
    private static Object[] readTrailer(RandomAccessFile fReader) throws IOException {
        byte[] magicBytes = "MCPT".getBytes(utf8);
        byte[] magic= new byte[magicBytes.length];
        // When the magic matches, the returned cursor is the start of the version string;
        // otherwise it is the magic's offset and the version is null.
        long cursor=fReader.length()-magic.length;
        readFullyAt(fReader,cursor, magic);
        String version=null;
        if(Arrays.equals(magic,magicBytes)){
            byte versionLenBytes[]=new byte[2];
            cursor-=2;
            readFullyAt(fReader,cursor, versionLenBytes);
            int versionLen=readLeShort(versionLenBytes);
            byte[] versionBytes=new byte[versionLen];
            cursor-=versionLen;
            readFullyAt(fReader, cursor, versionBytes);
            version=new String(versionBytes, utf8);
        }
        return new Object[]{cursor, version};
    }
}
