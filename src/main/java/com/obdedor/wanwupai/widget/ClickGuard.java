package com.obdedor.wanwupai.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that let one tap through and drop the taps that follow it too quickly.
 */
public class ClickGuard {

    /** Taps closer than this to the last accepted one are dropped. */
    public static final long GUARD_MILLIS = 500;

    public static abstract class GuardedOnClickListener implements View.OnClickListener {
        /**
         * Starting at -GUARD_MILLIS lets the first tap through even while uptime is still under
         * 500 ms.
         */
        private long _lastClick = -GUARD_MILLIS;

        @Override
        public final void onClick(View v) {
            // Uptime does not jump when the wall clock is changed.
            long now = SystemClock.uptimeMillis();
            // Dropped taps leave _lastClick alone, so steady fast tapping still lets one tap
            // through every 500 ms.
            if (now - _lastClick < GUARD_MILLIS) {
                return;
            }
            _lastClick = now;
            onClicked();
        }

        /**
         * Handles an accepted tap; returns whether it was handled.
         */
        public abstract boolean onClicked();
    }
}
