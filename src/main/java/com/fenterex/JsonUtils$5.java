package com.fenterex;

final class JsonUtils$5 implements Runnable {
    final JsonUtils val$owner;

    JsonUtils$5(JsonUtils owner) {
        this.val$owner = owner;
    }

    /**
     * Always signals success through the owner's callback, without checking any code.
     */
    public final void run() {
        JsonUtils.getCallback(this.val$owner).onSuccess();
    }
}
