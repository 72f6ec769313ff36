package com.fenterex;

final class JsonUtils$1 implements Runnable {
    final JsonUtils val$owner;
    final int val$code;

    JsonUtils$1(JsonUtils owner, int code) {
        this.val$owner = owner;
        this.val$code = code;
    }

    /**
     * Code 1 reports success and code 0 failure. Other codes notify nothing.
     */
    public final void run() {
        if (this.val$code == 1) {
            JsonUtils.getCallback(this.val$owner).onSuccess();
        } else if (this.val$code == 0) {
            JsonUtils.getCallback(this.val$owner).onFailure();
        }

    }
}
