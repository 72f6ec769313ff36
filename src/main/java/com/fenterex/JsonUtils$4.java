/*
 * Reports a payment cancel to the listener held by CoreData, and does nothing when none is
 * registered.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;

final class JsonUtils$4 implements Runnable {
    final JsonUtils owner;

    JsonUtils$4(JsonUtils owner) {
        this.owner = owner;
    }

    public final void run() {
        if (CoreData.getInstance().getListener() != null) {
            CoreData.getInstance().getListener().payCancel();
        }

    }
}
