package com.fenterex;

final class JsonUtils$6 implements Runnable {
    final WebViewBridge val$owner;

    JsonUtils$6(WebViewBridge owner) {
        this.val$owner = owner;
    }

    /**
     * Errors while saving are logged and swallowed, so this runnable never throws.
     */
    public final void run() {
        try {
            ScreenshotUtil.saveViewImage(this.val$owner.context, this.val$owner.webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
