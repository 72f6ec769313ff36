/*
 * Shows the listener of the owning WebViewBridge when run.
 */
package com.fenterex;

final class JsonUtils$5 implements Runnable {
    final WebViewBridge owner;

    JsonUtils$5(WebViewBridge owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.listener.show();
    }
}
