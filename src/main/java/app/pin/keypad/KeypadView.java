/*
 * Draws a ten-key numeric pad as a 3-column grid, centred in the padded area and shrunk when too
 * little space is measured. onMeasure sets the scale. onDraw applies it around the view centre,
 * and onTouchEvent reverses the same transform before asking a subclass which key was hit. A tap
 * counts only when the finger is lifted over the key it went down on. The pressed key is drawn
 * highlighted, and the digit is then passed to the PinController.
 */
package app.pin.keypad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import raldezo.pin.Indicator;
import raldezo.pin.Keypad;

public abstract class KeypadView extends View {

    public KeypadView(Context context) {
        this(context, null);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index into "1234567890" of the key under the finger, or -1 when none is pressed.
     */
    public int pressedKey = -1;

    /**
     * Keys' worth of input that a layout preview shows.
     */
    public int previewCount;

    /**
     * Coordinates are relative to the unscaled grid origin; the touch code treats -1 as no key.
     */
    public abstract int getTouchedKey(float x, float y);

    /**
     * Centres the grid horizontally: width 300, padding 10 and 10, grid 200 gives
     * (300-20-200)*0.5+10 = 50.
     */
    private float getDrawStartX() {
        return (getWidth() - getPaddingStart() - getPaddingEnd() - getCompactWidth()) * 0.5f +
                getPaddingStart();
    }

    private float getDrawStartY() {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - getCompactHeight()) * 0.5f +
                getPaddingTop();
    }

    public abstract int getCompactWidth();

    public abstract int getCompactHeight();

    /**
     * Shrink factor set by onMeasure; it stays 1 unless the measured size is smaller than the grid
     * plus padding.
     */
    public float scale = 1;

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int nominalWidth = getCompactWidth() + getPaddingStart() + getPaddingEnd(),
                nominalHeight = getCompactHeight() + getPaddingTop() + getPaddingBottom(),
                measuredWidth = Indicator.measureSize(nominalWidth, widthMeasureSpec),
                measuredHeight = Indicator.measureSize(nominalHeight, heightMeasureSpec);
        // Reset on every pass so a shrink from an earlier, tighter measure does not linger.
        scale = 1;
        int finalWidth = measuredWidth, finalHeight = measuredHeight;
        // Example: nominal 400x500 measured as 300x500 gives scale min(0.75, 1) = 0.75. If height
        // is AT_MOST, it becomes ceil(375) instead of 500.
        if (measuredWidth < nominalWidth || measuredHeight < nominalHeight) {
            scale = Math.min((float) measuredWidth / nominalWidth,
                    (float) measuredHeight / nominalHeight);
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST
                    && nominalWidth * scale < measuredWidth) finalWidth = (int) Math.ceil(nominalWidth * scale);
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST
                    && nominalHeight * scale < measuredHeight) finalHeight = (int) Math.ceil(nominalHeight * scale);
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setTapListener(final TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public TapListener tapListener;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) return false;
        // Inverts onDraw's scaling about the centre, then removes the draw offset. For width 300,
        // scale 0.5 and touch x 100: (100-150)/0.5+150 = 50, minus the start x.
        final float tx = (event.getX() - getWidth() * 0.5f) / scale + getWidth() * 0.5f -
                        getDrawStartX(),
                ty = (event.getY() - getHeight() * 0.5f) / scale + getHeight() * 0.5f -
                        getDrawStartY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressedKeyIndex(getTouchedKey(tx, ty));
                // Returning false on ACTION_DOWN leaves the gesture unconsumed, so the rest of it
                // is not delivered here.
                if (pressedKey == -1) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving within the same key does nothing. Leaving it falls through to the up
                // case, whose hit test then fails and only clears the press.
                if (pressedKey < 0 || pressedKey == getTouchedKey(tx, ty)) break;
                // falls through: the finger left the pressed key
            case MotionEvent.ACTION_UP:
                if (pressedKey >= 0 && pressedKey == getTouchedKey(tx, ty)) {
                    if (tapListener != null)
                        ((PinController) tapListener).enterDigit("1234567890".charAt(pressedKey));
                    performClick();
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                setPressedKeyIndex(-1);
                break;
        }
        return true;
    }

    private void setPressedKeyIndex(final int keyIndex) {
        // Redraws only when the highlighted key actually changes.
        if (pressedKey != keyIndex) {
            pressedKey = keyIndex;
            invalidate();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth(), height = getHeight();
        if (width > 0 && height > 0) {
            canvas.save();
            // Same centre-based scale that onTouchEvent reverses.
            if (scale < 1) canvas.scale(scale, scale, width * 0.5f, height * 0.5f);
            canvas.translate(getDrawStartX(), getDrawStartY());
            final Keypad keypad = (Keypad) this;
            for (int i = 0; i < 10; i++) {
                // Keys fill a 3-column grid; the last key ('0') sits in the middle column.
                final int row = i / 3, column = row == 3 ? 1 : i % 3;
                final float x = (keypad.keyGapH + keypad.keySize) * column,
                        y = (keypad.keySize + keypad.keyGapV) * row;
                Keypad.drawKey(i == pressedKey ? keypad.keyBgPressed : keypad.keyDrawable, canvas, x, y,
                        keypad.keySize);
                final char key = "1234567890".charAt(i);
                keypad.textPaint.setTextSize(keypad.keySize * keypad.textSizeFactor);
                Keypad.drawKeyText(String.valueOf(key), keypad.textPaint, canvas, x, y, keypad.keySize,
                        key != '0' ? -keypad.keySize * 0.12f : 0f);
                final String letters;
                switch (key) {
                    case '2':
                        letters = "ABC";
                        break;
                    case '3':
                        letters = "DEF";
                        break;
                    case '4':
                        letters = "GHI";
                        break;
                    case '5':
                        letters = "JKL";
                        break;
                    case '6':
                        letters = "MNO";
                        break;
                    case '7':
                        letters = "PQRS";
                        break;
                    case '8':
                        letters = "TUV";
                        break;
                    case '9':
                        letters = "WXYZ";
                        break;
                    default:
                        // '1' and '0' carry no letters.
                        letters = null;
                        break;
                }
                if (letters != null) {
                    keypad.textPaint.setTextSize(keypad.keySize * keypad.textSizeFactor2);
                    final float size = keypad.keySize;
                    Keypad.drawKeyText(letters, keypad.textPaint, canvas, x, y, size, size * 0.24f);
                }
            }
            canvas.restore();
        }
    }

    public interface TapListener {
    }
}
