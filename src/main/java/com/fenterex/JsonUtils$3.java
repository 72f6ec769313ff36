package com.fenterex;

final class JsonUtils$3 implements Runnable {
    final WebViewBridge val$owner;

    JsonUtils$3(WebViewBridge owner) {
        this.val$owner = owner;
    }

    /**
     * Unconditionally reports failure through the callback held by the owner.
     */
    public final void run() {
        this.val$owner.listener.hide();
    }
}
