package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class DialogManager {
    private static DialogManager instance = null;
    public Map<Activity, FeedAdView> dialogs = new WeakHashMap<>();

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void show(Activity context, String source) {
        FeedAdView dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new FeedAdView(context);
            dialogs.put(context, dialog);
        }
        dialog.loadAds(source, -2, false);
    }

    public final synchronized void show(Activity context, String source, int decorKey, int container, int containerLayout, int height, @NonNull AdManager2.AdCallback listener) {
        FeedAdView dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new FeedAdView(context);
            dialogs.put(context, dialog);
        }
        dialog.show(source, decorKey, container, containerLayout, height, listener);
    }
}
