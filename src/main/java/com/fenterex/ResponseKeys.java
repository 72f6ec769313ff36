package com.fenterex;

/**
 * Keys of the SDK's JSON replies.
 */
public final class ResponseKeys {
    public static final String codeKey = "code";
    public static final String messageKey = "msg";

    private ResponseKeys() {
    }
}
