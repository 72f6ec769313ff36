package com.jh.ads;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Reports each turn of the device to another quarter: 0, 90, 180 or 270 degrees from its natural
 * position. The reading at enable is taken as the start and not reported.
 */
public final class OrientationListener extends OrientationEventListener {
    public Callback callback;
    private int lastOrientation = -1;

    public interface Callback {
        void onOrientationChanged(int orientation);
    }

    public OrientationListener(Activity activity) {
        super(activity);
    }

    @Override
    public void enable() {
        lastOrientation = -1;
        super.enable();
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // 44 and 316 count as 0, 45 to 134 as 90, and so on.
        int orientation = (degrees + 45) / 90 % 4 * 90;
        if (orientation != lastOrientation) {
            boolean first = lastOrientation == -1;
            lastOrientation = orientation;
            if (!first && callback != null) {
                callback.onOrientationChanged(orientation);
            }
        }
    }
}
