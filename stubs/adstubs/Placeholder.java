// Helper of the ad networks' stand-ins (Pangle, GDT, KS), no network's class: the plain placeholder a
// stand-in ad shows, in its network's colour. A tap is a click, a long press closes it, showing it is
// its exposure.
package adstubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class Placeholder {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int PANGLE = Color.rgb(40, 90, 200);
    public static final int GDT = Color.rgb(30, 140, 60);
    public static final int KS = Color.rgb(230, 110, 20);
    /** How long a stand-in video or splash plays before it reports its end. */
    public static final long VIDEO_MILLIS = 3000;

    public static TextView view(int color, Context context, Runnable shown, Runnable click, Runnable close) {
        TextView view = new TextView(context);
        float dp = context.getResources().getDisplayMetrics().density;
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinimumWidth((int) (240 * dp));
        view.setMinimumHeight((int) (60 * dp));
        view.setOnClickListener(v -> click.run());
        view.setOnLongClickListener(v -> { close.run(); return true; });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { MAIN.post(shown); }
            @Override public void onViewDetachedFromWindow(View v) { }
        });
        return view;
    }

    /** A full-screen placeholder video: it ends after VIDEO_MILLIS unless it is closed (back key, long press) first. */
    public static Dialog screen(int color, Activity activity, Runnable shown, Runnable click, Runnable end, Runnable closed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(color, activity, shown, click, dialog::dismiss));
        dialog.setOnDismissListener(d -> { MAIN.removeCallbacks(end); closed.run(); });
        MAIN.postDelayed(end, VIDEO_MILLIS);
        dialog.show();
        return dialog;
    }
}
