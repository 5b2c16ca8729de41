/*
 * Lets the overlay's root pass every touch to a view beneath it, which spawns particles there.
 */
package ui.onboarding.touch;

import android.view.MotionEvent;

/**
 * Takes the touches of a screen that it lies under.
 */
public interface TouchHandler {
    void spawnParticles(MotionEvent ev);
}
