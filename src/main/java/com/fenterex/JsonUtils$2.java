package com.fenterex;

final class JsonUtils$2 implements Runnable {
    final JsonUtils val$owner;

    JsonUtils$2(JsonUtils owner) {
        this.val$owner = owner;
    }

    /**
     * Always signals failure through the owner's callback, with no code check.
     */
    public final void run() {
        JsonUtils.getCallback(this.val$owner).onFailure();
    }
}
