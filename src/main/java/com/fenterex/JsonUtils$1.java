package com.fenterex;

final class JsonUtils$1 implements Runnable {
    final WebViewBridge val$owner;
    final int val$code;

    JsonUtils$1(WebViewBridge owner, int code) {
        this.val$owner = owner;
        this.val$code = code;
    }

    /**
     * Code 1 reports success and code 0 failure. Other codes notify nothing.
     */
    public final void run() {
        if (this.val$code == 1) {
            this.val$owner.listener.show();
        } else if (this.val$code == 0) {
            this.val$owner.listener.hide();
        }

    }
}
