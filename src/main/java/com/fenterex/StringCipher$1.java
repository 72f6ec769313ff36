/*
 * A string-to-string HashMap that keeps a StringCipher reference but adds no behaviour of its own.
 */
package com.fenterex;

import java.util.HashMap;

final class StringCipher$1 extends HashMap<String, String> {
    final StringCipher cipher;

    StringCipher$1(StringCipher cipher) {
        this.cipher = cipher;
    }
}
