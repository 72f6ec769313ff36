/*
 * Draws a countdown as an arc that starts at the top of the view and sweeps clockwise by progress
 * degrees, inset by half the two line widths. Each run of the ticker runnable advances
 * elapsedSeconds by one and recomputes progress from totalSeconds. It then sends each tick, or the
 * finish, through the main-looper handler, so listener callbacks arrive on the main thread. When
 * the count runs out, the ticker resets its counters and calls stopTimer to shut down executor;
 * detaching from the window calls stopTimer as well.
 */
package com.jh.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.widget.FrameLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class CountdownView extends FrameLayout {

    public interface CountdownListener {
        void onFinish();

        void onTick(long secondsLeft);
    }

    /**
     * Its color for the current drawable state is tracked in cachedColor. It is always built from
     * a single color, so every state maps to that color.
     */
    private ColorStateList inCircleColor;
    private Paint paint;
    private float progress;
    private RectF arcRect;
    @ColorInt
    private int outLineColor, progressColor;
    private int outLineWidth, progressLineWidth;

    private Handler handler;
    ScheduledExecutorService executor;
    private CountdownListener listener;
    final ThreadFactory threadFactory;

    /**
     * This is the step count for a full circle. setTotalSeconds does not reset elapsedSeconds:
     * with 3 elapsed and a new total of 10, the next tick reports 6 left at 144 degrees.
     */
    int totalSeconds;
    final Rect drawRect;
    public int elapsedSeconds;

    public CountdownView(Context context) {
        super(context, null, 0);
        outLineWidth = 2;
        elapsedSeconds = 0;
        outLineColor = 0;
        inCircleColor = ColorStateList.valueOf(0);
        progressLineWidth = 8;
        paint = new Paint();
        arcRect = new RectF();
        drawRect = new Rect();
        progress = 0.0f;
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                // Message 1 carries the remaining count in arg1 for onTick, and message 2 signals
                // onFinish. Both are dropped when no listener is set.
                switch (message.what) {
                    case 1: {
                        if (CountdownView.this.listener != null) {
                            CountdownView.this.listener.onTick(message.arg1);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (CountdownView.this.listener != null) {
                            CountdownView.this.listener.onFinish();
                            break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        threadFactory = Executors.defaultThreadFactory();
        // One tick: advances the countdown and reports it to the listener on the main thread
        ticker = new Runnable() {
            @Override
            public void run() {
                try {
                    CountdownView.this.elapsedSeconds++;
                    // Remaining steps. With totalSeconds 5, ticks one to four report 4, 3, 2, 1 at
                    // 72, 144, 216 and 288 degrees; the fifth resets to zero and finishes.
                    final int remaining = CountdownView.this.totalSeconds - CountdownView.this.elapsedSeconds;
                    // This also covers a total of zero or less: the first tick goes negative and
                    // finishes at once without reporting a tick.
                    if (remaining <= 0) {
                        CountdownView.this.totalSeconds = 0;
                        CountdownView.this.elapsedSeconds = 0;
                        CountdownView.this.progress = 0.0f;
                        CountdownView.this.handler.sendEmptyMessage(2);
                        CountdownView.this.stopTimer();
                    } else {
                        // This branch is only reached with remaining above zero, so totalSeconds
                        // is larger than elapsedSeconds and the division never hits zero.
                        // postInvalidate can be called from any thread.
                        CountdownView.this.progress = CountdownView.this.elapsedSeconds * 360.0f / CountdownView.this.totalSeconds;
                        CountdownView.this.postInvalidate();
                        CountdownView.this.handler.obtainMessage(1, remaining, 0).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Seeds cachedColor so that drawableStateChanged invalidates only on a real color change.
        this.cachedColor = this.inCircleColor.getColorForState(this.getDrawableState(), 0);
    }

    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        final int colorForState = this.inCircleColor.getColorForState(this.getDrawableState(), 0);
        if (this.cachedColor != colorForState) {
            this.cachedColor = colorForState;
            this.invalidate();
        }
    }

    private int cachedColor;
    Runnable ticker;

    public final float getProgress() {
        return this.progress;
    }

    public final int getTimeLeft() {
        // Returns zero after a finished countdown, because the finish resets both counters. It
        // goes negative if totalSeconds is lowered below elapsedSeconds.
        return this.totalSeconds - this.elapsedSeconds;
    }

    public final int getTotalSeconds() {
        return this.totalSeconds;
    }

    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the view leaves the window.
        this.stopTimer();
    }

    protected final void onDraw(final Canvas canvas) {
        this.getDrawingRect(this.drawRect);
        this.paint.setColor(this.progressColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) this.progressLineWidth);
        this.paint.setAntiAlias(true);
        final int progressLineWidth = this.progressLineWidth;
        final int outLineWidth = this.outLineWidth;
        // Each edge moves in by half of both widths. With progressLineWidth 8 and outLineWidth 2
        // the inset is 5, so the 8-pixel stroke centred on it spans 1 to 9 pixels from the edge
        // and is not clipped.
        this.arcRect.set(this.drawRect.left + (progressLineWidth + outLineWidth) / 2.0f, this.drawRect.top + (progressLineWidth + outLineWidth) / 2.0f, this.drawRect.right - (progressLineWidth + outLineWidth) / 2.0f, this.drawRect.bottom - (progressLineWidth + outLineWidth) / 2.0f);
        // The start angle of -90 is the top of the circle; progress 360 draws the full ring and 0
        // draws nothing.
        canvas.drawArc(this.arcRect, -90.0f, this.progress, false, this.paint);
    }

    public final void setCountdownProgressListener(final CountdownListener listener) {
        this.listener = listener;
    }

    public final void setInCircleColor(@ColorInt final int color) {
        this.inCircleColor = ColorStateList.valueOf(color);
        this.invalidate();
    }

    public final void setOutLineColor(@ColorInt final int outLineColor) {
        this.outLineColor = outLineColor;
        this.invalidate();
    }

    public final void setOutLineWidth(final int outLineWidth) {
        this.outLineWidth = outLineWidth;
        this.invalidate();
    }

    public final void setProgress(float progress) {
        // Clamped to one full turn: 400 draws as 360, and -10 as 0.
        if (progress > 360.0f) {
            progress = 360.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        this.progress = progress;
        this.invalidate();
    }

    public final void setProgressColor(@ColorInt final int progressColor) {
        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            this.invalidate();
        }
    }

    public final void setProgressLineWidth(final int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        this.invalidate();
    }

    public final void setTotalSeconds(final int totalSeconds) {
        this.totalSeconds = totalSeconds;
        this.invalidate();
    }


    public final void stopTimer() {
        // Does nothing when executor was never set or is already shut down. shutdownNow tries to
        // interrupt a running tick, and because the field is kept, that executor cannot schedule
        // again afterwards.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdownNow();
        }
    }
}
