/*
 * Base for an ad shown inside a view the host supplies. Subclasses implement the lifecycle calls,
 * and the host provides the container, size and close hook through ContainerProvider.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public abstract class AdController {
    public Activity activity;
    public ContainerProvider containerProvider;

    public AdController(Activity activity, ContainerProvider containerProvider) {
        this.activity = activity;
        this.containerProvider  = containerProvider;
    }

    public abstract void load();
    public abstract void resume();
    public abstract void pause();
    public abstract void destroy();
    public abstract void onStop();
    public abstract void close();

    public interface ContainerProvider {
        @NonNull ViewGroup getContainer();
        /**
         * An ad calls this when it is finished, so the host can tear it down or move on.
         */
        void onAdClosed();
        int getWidth();
        int getHeight();
    }
}
