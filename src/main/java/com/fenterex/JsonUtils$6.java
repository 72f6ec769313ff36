package com.fenterex;

final class JsonUtils$6 implements Runnable {
    final JsonUtils val$owner;

    JsonUtils$6(JsonUtils owner) {
        this.val$owner = owner;
    }

    /**
     * Errors while saving are logged and swallowed, so this runnable never throws.
     */
    public final void run() {
        try {
            AccountStore.saveAccount(JsonUtils.getAppDir(this.val$owner), JsonUtils.getAccountFile(this.val$owner));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
