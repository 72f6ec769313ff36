package com.fenterex;

/**
 * Thrown by BufferMapper when a file has no readable APK signing block.
 */
public class BufferParseException extends Exception {
    public BufferParseException(String message) {
        super(message);
    }
}
