/*
 * Saves an image of the bridge's web view through ScreenshotUtil, printing any exception so it
 * never leaves run.
 */
package com.fenterex;

final class JsonUtils$6 implements Runnable {
    final WebViewBridge owner;

    JsonUtils$6(WebViewBridge owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            ScreenshotUtil.saveViewImage(this.owner.context, this.owner.webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
