/*
 * Hides the listener of the owning WebViewBridge when run.
 */
package com.fenterex;

final class JsonUtils$2 implements Runnable {
    final WebViewBridge owner;

    JsonUtils$2(WebViewBridge owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.listener.hide();
    }
}
