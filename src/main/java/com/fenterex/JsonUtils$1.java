/*
 * Acts on the bridge's listener when run: code 1 shows it, code 0 hides it, and any other code
 * does nothing.
 */
package com.fenterex;

final class JsonUtils$1 implements Runnable {
    final WebViewBridge owner;
    final int code;

    JsonUtils$1(WebViewBridge owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    public final void run() {
        if (this.code == 1) {
            this.owner.listener.show();
        } else if (this.code == 0) {
            this.owner.listener.hide();
        }

    }
}
