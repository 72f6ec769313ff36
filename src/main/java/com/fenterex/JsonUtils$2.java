package com.fenterex;

final class JsonUtils$2 implements Runnable {
    final WebViewBridge val$owner;

    JsonUtils$2(WebViewBridge owner) {
        this.val$owner = owner;
    }

    /**
     * Always signals failure through the owner's callback, with no code check.
     */
    public final void run() {
        this.val$owner.listener.hide();
    }
}
