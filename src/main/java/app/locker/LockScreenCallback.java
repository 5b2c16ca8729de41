/*
 * Keeps the overlay's screen awake for a while after each interaction and refreshes the clock on
 * request. The root view carries the keep-screen-on flag and also runs the delayed task that
 * clears it.
 */
package app.locker;

import android.view.View;

import raldezo.base.Clock;

/**
 * The lock screen put into the overlay window.
 */
public class LockScreenCallback {
    /**
     * How long the screen stays awake after the last touch or key.
     */
    public static final long AWAKE_MILLIS = 10000;

    public final View root;
    private final Runnable sleep;

    public LockScreenCallback(View root) {
        this.root = root;
        sleep = () -> root.setKeepScreenOn(false);
    }

    /**
     * Removing the pending sleep first restarts the countdown, so the screen may turn off
     * AWAKE_MILLIS after the last interaction, not the first.
     */
    public void onUserInteraction() {
        root.setKeepScreenOn(true);
        root.removeCallbacks(sleep);
        root.postDelayed(sleep, AWAKE_MILLIS);
    }

    /**
     * Brings the clock up to date at once.
     */
    public void onScreenOn() {
        final Clock clock = root.findViewById(R.id.clock);
        if (clock != null) {
            clock.update();
        }
    }
}
