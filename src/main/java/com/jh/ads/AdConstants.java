/*
 * Builds string constants once, when the class is loaded, by decoding fixed byte arrays as UTF-8,
 * and publishes them as numbered TEXT fields and again under descriptive alias names that other
 * classes read.
 */
package com.jh.ads;

import java.nio.charset.StandardCharsets;

public final class AdConstants {

    /**
     * The numbers do not line up: each TEXT field reads a differently numbered ENCODED array, so
     * changing a value means following the exact array named on its line.
     */
    public static final String TEXT_1 = new String(AdConstants.EncodedBytes.ENCODED_3, StandardCharsets.UTF_8);
    public static final String TEXT_2 = new String(AdConstants.EncodedBytes.ENCODED_6, StandardCharsets.UTF_8);
    public static final String TEXT_3 = new String(AdConstants.EncodedBytes.ENCODED_5, StandardCharsets.UTF_8);
    public static final String TEXT_4 = new String(AdConstants.EncodedBytes.ENCODED_4, StandardCharsets.UTF_8);
    public static final String TEXT_5 = new String(AdConstants.EncodedBytes.ENCODED_7, StandardCharsets.UTF_8);
    public static final String TEXT_6 = new String(AdConstants.EncodedBytes.ENCODED_2, StandardCharsets.UTF_8);
    public static final String TEXT_7 = new String(AdConstants.EncodedBytes.ENCODED_1, StandardCharsets.UTF_8);
    /**
     * Each alias below refers to the same String object as the TEXT field it names, so an alias
     * changes only when that TEXT field does.
     */
    public static final String CIPHER_TRANSFORMATION = TEXT_1;
    public static final String IV = TEXT_2;
    public static final String KEY_ALGORITHM = TEXT_3;
    public static final String KEY = TEXT_4;
    public static final String prefsName = TEXT_5;
    public static final String typeKey = TEXT_6;
    /**
     * INITIALIZED_KEY and typeKey hold the identical value, so any lookup that uses either name
     * reaches the same entry.
     */
    public static final String INITIALIZED_KEY = typeKey;

    /**
     * The arrays are mutable, but the Strings above are built from them once during class
     * initialisation, so editing an array later does not change any TEXT value.
     */
    static final class EncodedBytes {
        static final byte[] ENCODED_1 = new byte[]{-27, -118, -97, -24, -125, -67, -26, -102, -126, -26, -105, -74, -26, -100, -86, -27, -68, -128, -26, -108, -66};
        static final byte[] ENCODED_2 = new byte[]{109, 103, 103};
        static final byte[] ENCODED_3 = new byte[]{68, 69, 83, 101, 100, 101, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};
        static final byte[] ENCODED_4 = new byte[]{52, 54, 100, 56, 54, 102, 52, 53, 102, 50, 53, 102, 49, 52, 53, 54, 56, 51, 100, 55, 53, 56, 99, 101, 52, 51, 54, 102, 49, 57, 99, 102, 48, 52, 49, 100, 48, 49, 102, 101, 56, 55, 51, 98, 101, 97, 51, 54, 57, 48, 54, 97, 98, 98, 101, 53, 102, 48, 49, 57, 49, 57, 54, 100};
        static final byte[] ENCODED_5 = new byte[]{68, 69, 83, 101, 100, 101};
        static final byte[] ENCODED_6 = new byte[]{48, 49, 50, 51, 52, 53, 54, 55};
        static final byte[] ENCODED_7 = new byte[]{106, 104, 95, 109, 121, 95, 97, 100, 95, 112, 114, 101, 102, 115};
    }
}
