/*
 * Resets a PIN step after the indicator's shake: the typed digits in the step's buffer are cleared
 * and the animated Indicator is set back to zero progress.
 */
package app.pin.keypad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import raldezo.pin.Indicator;

/**
 * Empties the entry once the wrong-PIN shake of the indicator has ended.
 */
public class ShakeListener extends AnimatorListenerAdapter {
    public final PinController.PinStep step;

    public ShakeListener(PinController.PinStep step) {
        this.step = step;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // setLength(0) empties the builder in place; the animator must be an ObjectAnimator whose
        // target is an Indicator, or the cast below fails.
        step.getBuffer().setLength(0);
        ((Indicator) ((ObjectAnimator) animation).getTarget()).setProgress(0);
    }
}
