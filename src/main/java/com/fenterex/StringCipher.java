/*
 * Declares encrypt and decrypt, each mapping one string to another, for implementers to supply.
 */
package com.fenterex;

public interface StringCipher {

    String encrypt(String text);
    String decrypt(String text);

}
