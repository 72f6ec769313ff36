/*
 * Declares the events a web ad reports (show, dismiss, click, error and reward), each carrying an
 * optional string.
 */
package com.jh.ads;

import android.support.annotation.Nullable;

public abstract class WebCallback {
    // onShow、onDissmiss、onClick
    public abstract void onShow(@Nullable String param);

    public abstract void onDismiss(@Nullable String param);

    public abstract void onClick(@Nullable String param);

    public abstract void onError(@Nullable String param);

    public abstract void onReward(@Nullable String param);
}
