package com.fenterex.lib.http;

/**
 * Receives the text of a server reply.
 */
public interface Callback {
    void callback(String response);
}
