/*
 * Subclasses put their handling in onSingleClick. onClick is final, so every click passes the
 * throttle.
 */
package app.printer.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes less than MIN_CLICK_INTERVAL after the last one it let through.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_INTERVAL = 500L;

    /**
     * Starting at -500 lets the first click through even when elapsedRealtime is still below 500.
     */
    public long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // For example, clicks at 1000, 1300 and 1600 ms: the second is dropped (300 < 500), and
        // the third passes (600 since 1000).
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
