/*
 * Keeps one FeedAdView per Activity in a process-wide singleton and forwards show requests to it,
 * creating the view the first time a given Activity asks. Both show overloads read and fill the
 * same map, so a plain load and a positioned show for one Activity reach the same view.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

public class DialogManager {
    private static DialogManager instance = null;
    /**
     * Weak keys let an entry disappear once its Activity is otherwise unreferenced, taking the
     * view with it.
     */
    public Map<Activity, FeedAdView> dialogs = new WeakHashMap<>();

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        // The instance is created on first call, and the check is repeated inside the class lock
        // so two racing callers do not both construct one.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void show(Activity activity, String source) {
        FeedAdView dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new FeedAdView(activity);
            dialogs.put(activity, dialog);
        }
        // Unlike the other overload, this only loads ads into the view with fixed extra arguments,
        // with no layout values or callback.
        dialog.loadAds(source, -2, false);
    }

    public final synchronized void show(Activity activity, String source, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback listener) {
        FeedAdView dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new FeedAdView(activity);
            dialogs.put(activity, dialog);
        }
        dialog.show(source, eventId, width, position, margin, listener);
    }
}
