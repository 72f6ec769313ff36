package com.fenterex;

final class JsonUtils$5 implements Runnable {
    final WebViewBridge val$owner;

    JsonUtils$5(WebViewBridge owner) {
        this.val$owner = owner;
    }

    /**
     * Always signals success through the owner's callback, without checking any code.
     */
    public final void run() {
        this.val$owner.listener.show();
    }
}
