/*
 * Runs PIN entry over a keypad, a progress indicator and two text views. Keypad taps and subtitle
 * clicks reach enterDigit, which edits the current step's buffer and mirrors its length in the
 * indicator. When the buffer fills, a matching step reports to the listener; a mismatch reports
 * the step code and shakes the indicator. Steps chain: the first entry leads to a confirm step 400
 * ms later, and the long confirm leads back to a fresh entry. A step must be started before any
 * key arrives, because enterDigit dereferences it.
 */
package app.pin.keypad;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.locker.R;

import ui.shape.h;

import java.lang.reflect.Field;

import raldezo.pin.Indicator;
import raldezo.pin.Keypad;

public class PinController implements KeypadView.TapListener {
    public final PinListener listener;
    public final TextView messageView, subtitleView;
    public final Indicator indicator;
    public final Keypad keypad;

    /**
     * Views are found relative to the message view's parent. The subtitle's ripple colour is taken
     * from the keypad's pressed-key background when it can be read.
     */
    public PinController(final View view, final PinListener pinListener) {
        messageView = view.findViewById(R.id.text);
        final View parent = (View) messageView.getParent();
        indicator = parent.findViewById(R.id.indicator);
        keypad = parent.findViewById(R.id.keypad);
        keypad.setTapListener(this);
        subtitleView = parent.findViewById(R.id.text2);
        listener = pinListener;
        Integer rippleColor = null;
        final Drawable drawable = keypad.getKeyBgPressed();
        if (drawable instanceof ColorDrawable) {
            rippleColor = ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable) {
            // From API 24 GradientDrawable exposes its fill colour; it may be null, which falls
            // back below.
            if (Build.VERSION.SDK_INT >= 24) {
                final ColorStateList colorStateList = ((GradientDrawable) drawable).getColor();
                if (colorStateList != null) {
                    rippleColor = colorStateList.getDefaultColor();
                }
            } else {
                try {
                    // Older platforms expose no getter, so read the fill paint reflectively.
                    Class<?> cls = drawable.getClass();
                    Field field = null;
                    // Walks up the class chain, since the field may be declared in a superclass.
                    // Any failure is logged and leaves the colour to the fallback.
                    while (cls != null) {
                        try {
                            field = cls.getDeclaredField("mFillPaint");
                            break;
                        } catch (NoSuchFieldException e) {
                            cls = cls.getSuperclass();
                        }
                    }
                    if (field != null) {
                        field.setAccessible(true);
                        final Paint paint = (Paint) field.get(drawable);
                        rippleColor = paint.getColor();
                    } else throw (new NoSuchFieldException("mFillPaint"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (rippleColor == null) {
            // Translucent black when h.h returns true, translucent white otherwise.
            rippleColor = h.h(keypad.getContext()) ? 0x44000000 : 0x44FFFFFF;
        }
        final ColorStateList rippleColors = ColorStateList.valueOf(rippleColor);
        final ShapeDrawable mask = new ShapeDrawable(new OvalShape());
        // No content layer, so only the ripple shows, clipped to the oval mask.
        final RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, null, mask);
        subtitleView.setBackground(rippleDrawable);
        if (h.a(subtitleView.getContext()) == null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    subtitleView.getLayoutParams();
            // Applied only when h.a returns null; the margin is h.b's result for 8.0f.
            layoutParams.bottomMargin = h.b(subtitleView.getResources(), 8.0f);
            subtitleView.setLayoutParams(layoutParams);
        }
        subtitleView.setText(indicator.getProgress() > 0 ? R.string.pnd : R.string.pnc);
        // Keeps the subtitle label in step with the indicator: pnd once any digit is entered, pnc
        // when empty.
        indicator.setProgressListener(progress -> subtitleView.setText(
                (indicator.getProgress() > 0 ? R.string.pnd : R.string.pnc)));
        // '-' acts as backspace.
        subtitleView.setOnClickListener(v -> enterDigit('-'));
    }

    public PinStep step;

    public void enterDigit(final char key) {
        final StringBuilder buffer = step.getBuffer();
        // Once full, every key, backspace included, is ignored while the buffer stays full.
        if (buffer.length() >= indicator.getMax()) return;
        // The listener receives each key as its char code, before it is applied.
        listener.onDigit(key);
        if (key == '-') {
            if (buffer.length() > 0) {
                buffer.setLength(buffer.length() - 1);
                indicator.setProgress(buffer.length());
            } else if (!step.shouldCloseOnFull()) listener.onCancel();
        } else {
            buffer.append(key);
            indicator.setProgress(buffer.length());
            if (buffer.length() == indicator.getMax()) {
                if (step.isMatching()) step.onComplete();
                else {
                    // Captured so the shake listener keeps the failed step even if this.step is
                    // replaced.
                    final PinStep step = this.step;
                    listener.onDigit(step.getStepCode());
                    // Shake animation.
                    final Indicator view = indicator;
                    final float spacing = view.getKeyGap();
                    // Offsets are multiples of the key gap and decay. A gap of 10 gives 0, 10,
                    // -10, 10, -10, 6, -6, 3.6, -3.6, 0 over 400 ms.
                    final float[] shakeSpec = new float[] {0, 1, -1, 1, -1, 0.6f, -0.6f, 0.36f,
                                -0.36f, 0};
                    for (int i = 0; i < shakeSpec.length; i++) shakeSpec[i] *= spacing;
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                            shakeSpec).setDuration(400);
                    animator.addListener(new ShakeListener(step));
                    animator.start();
                }
            }
        }
    }

    public abstract class PinStep {
        /**
         * Each new step sizes the indicator to the PIN length and empties it.
         */
        public PinStep(final int length) {
            indicator.setMax(length);
            indicator.setProgress(0);
        }

        public abstract boolean isMatching();

        public abstract int getStepCode();

        public abstract StringBuilder getBuffer();

        public void onComplete() {
            listener.onSubmit(getBuffer().toString(), getStepCode());
        }

        public boolean shouldCloseOnFull() {return false;}
    }

    public class InitialEntryStep extends PinStep {

        public InitialEntryStep(final int length) {
            super(length);
            messageView.setText(R.string.pnn);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // The same buffer becomes the sequence to confirm, so the confirm length equals the
            // entered length.
            keypad.postDelayed(() -> startConfirm(buffer, true), 400);
        }

        public StringBuilder buffer = new StringBuilder();

        @Override
        public boolean isMatching() {
            return true;
        }

        @Override
        public int getStepCode() {
            return 1;
        }

        @Override
        public StringBuilder getBuffer() {
            return buffer;
        }
    }

    public class ConfirmStep extends PinStep {
        public final boolean isCreate;

        public ConfirmStep(final CharSequence password, final boolean isCreate) {
            super(password.length());
            sequence = password;
            messageView.setText((this.isCreate = isCreate) ? R.string.pnr : R.string.pne);
        }

        public final CharSequence sequence;

        @Override
        public boolean isMatching() {
            // Compares contents, so the entry matches only when it has the same characters in the
            // same order.
            return TextUtils.equals(sequence, buffer);
        }

        @Override
        public int getStepCode() {
            return 2;
        }

        public StringBuilder buffer = new StringBuilder();

        @Override
        public StringBuilder getBuffer() {
            return buffer;
        }

        @Override
        public boolean shouldCloseOnFull() {
            // Has a side effect: for a create confirm, it also replaces the step with a fresh
            // entry of the same length.
            if (isCreate) startEntry(sequence.length());
            return isCreate;
        }
    }

    public void startConfirm(final CharSequence password, final boolean isCreate) {
        step = new ConfirmStep(password, isCreate);
    }

    public class LongConfirmStep extends ConfirmStep {
        public LongConfirmStep(final String password) {
            super(password, false);
        }

        @Override
        public int getStepCode() {
            return 21;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // After reporting code 21, a new entry of the same length starts 400 ms later.
            keypad.postDelayed(() -> startEntry(sequence.length()), 400);
        }
    }

    public void startEntry(final int level) {
        step = new InitialEntryStep(level);
    }

    public interface PinListener {
        void onCancel();

        void onDigit(int value);

        void onSubmit(String password, int stepCode);
    }

    /**
     * Supplies only an empty onDigit; subclasses still implement onCancel and onSubmit.
     */
    public abstract static class NoOpPinListener implements PinListener {
        @Override
        public void onDigit(final int value) {
        }
    }
}
