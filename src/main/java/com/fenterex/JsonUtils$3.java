/*
 * Hides the owning bridge's listener when run, the same as JsonUtils$2.
 */
package com.fenterex;

final class JsonUtils$3 implements Runnable {
    final WebViewBridge owner;

    JsonUtils$3(WebViewBridge owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.listener.hide();
    }
}
