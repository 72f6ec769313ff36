package com.fenterex.lib;

/**
 * Callbacks from the SDK to the game. GameCore fans them out to every listener through a Proxy,
 * so all of them return void.
 */
public interface LSListener {
    void init(int code, String msg);

    /** On code 0 msg is the login token. */
    void login(int code, String msg);

    void logout();

    void paySuccess(int code, String msg);

    void payCancel();

    void exit();
}
