package com.fenterex;

final class JsonUtils$3 implements Runnable {
    final JsonUtils val$owner;

    JsonUtils$3(JsonUtils owner) {
        this.val$owner = owner;
    }

    /**
     * Unconditionally reports failure through the callback held by the owner.
     */
    public final void run() {
        JsonUtils.getCallback(this.val$owner).onFailure();
    }
}
