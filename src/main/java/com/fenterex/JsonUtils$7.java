/*
 * Logs out through LSCore when run, passing the owning bridge's context.
 */
package com.fenterex;

import com.fenterex.lib.core.LSCore;

final class JsonUtils$7 implements Runnable {
    final WebViewBridge owner;

    JsonUtils$7(WebViewBridge owner) {
        this.owner = owner;
    }

    public final void run() {
        LSCore.getInstance().logout(this.owner.context);
    }
}
