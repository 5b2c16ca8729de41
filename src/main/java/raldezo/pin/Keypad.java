/*
 * Provides sizing, hit testing and drawing helpers for a ten-key PIN pad built on KeypadView, plus
 * static helpers that Indicator also uses. The constructor reads the theme's primary text colour
 * into an anti-aliased paint. It then reads key size, both gaps, the key background and two text
 * size factors from attributes. Keys sit in three columns and four rows, and both the compact size
 * and the touch areas come from keySize and the gaps. drawKey and drawKeyText centre a drawable or
 * a label inside a key square.
 */
package raldezo.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.locker.DimenIds;
import app.locker.DrawableIds;
import app.locker.StyleableIds;

import app.pin.keypad.KeypadView;

import ui.shape.h;

public class Keypad extends KeypadView {
    public Keypad(final Context context) {
        this(context, null);
    }

    public Keypad(final Context context, final AttributeSet set) {
        super(context, set);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // The colour falls back to 0, fully transparent, when the theme has no textColorPrimary.
        final int color = obtainStyledAttributes.getColor(0, 0);
        obtainStyledAttributes.recycle();
        this.textPaint.setColor(color);
        this.textPaint.setLetterSpacing(0.2f);
        final TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(set, StyleableIds.Keypad);
        this.keySize = obtainStyledAttributes2.getDimensionPixelSize(StyleableIds.Keypad_keySize, this.getResources().getDimensionPixelSize(DimenIds.defaultKeypadKeySize));
        this.keyGapH = obtainStyledAttributes2.getDimensionPixelSize(StyleableIds.Keypad_keyGapH, this.getResources().getDimensionPixelSize(DimenIds.defaultKeypadKeyGapH));
        this.keyGapV = obtainStyledAttributes2.getDimensionPixelSize(StyleableIds.Keypad_keyGapV, this.getResources().getDimensionPixelSize(DimenIds.defaultKeypadKeyGapV));
        final Drawable drawable = obtainStyledAttributes2.getDrawable(StyleableIds.Keypad_android_keyBackground);
        if (drawable != null) {
            this.setKeyBackground(drawable);
        } else {
            this.setKeyBackground(DrawableIds.kkb);
        }
        this.textSizeFactor = obtainStyledAttributes2.getFloat(StyleableIds.Keypad_textSizeFactor, 0.5f);
        this.textSizeFactor2 = obtainStyledAttributes2.getFloat(StyleableIds.Keypad_textSizeFactor2, 0.15f);
        obtainStyledAttributes2.recycle();
        if (this.isInEditMode()) {
            // isInEditMode is true only inside layout tools, where previewCount is set to four.
            this.previewCount = 4;
        }
    }

    // Draws the drawable centred in a square of the given size, scaled to fit
    public static void drawKey(final Drawable drawable, final Canvas canvas, float n, final float n2, final int n3) {
        if (drawable == null) {
            return;
        }
        int intrinsicWidth;
        // A drawable without an intrinsic size reports -1, as a plain colour does, and is treated
        // as a key-sized square.
        if ((intrinsicWidth = drawable.getIntrinsicWidth()) == -1) {
            intrinsicWidth = n3;
        }
        int intrinsicHeight;
        if ((intrinsicHeight = drawable.getIntrinsicHeight()) == -1) {
            intrinsicHeight = n3;
        }
        final float n4 = n3;
        // The scale maps the longer side to the key size. A 48 by 24 drawable in a 96 pixel key is
        // scaled by 2 and drawn 96 by 48, centred in the square.
        final float n5 = n4 / Math.max(intrinsicWidth, intrinsicHeight);
        // Save and restore keep these translate and scale steps from affecting later draws on the
        // same canvas.
        canvas.save();
        n += n4 * 0.5f;
        canvas.translate(n, n2 + n4 * 0.5f);
        canvas.scale(n5, n5);
        canvas.translate(-intrinsicWidth * 0.5f, -intrinsicHeight * 0.5f);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        canvas.restore();
    }

    public static void drawKeyText(final String s, final Paint paint, final Canvas canvas, final float n, final float n2, final float n3, final float n4) {
        if (s == null) {
            return;
        }
        // Bounds are measured into the shared static tempBounds rather than into a new Rect on
        // each call.
        paint.getTextBounds(s, 0, s.length(), Keypad.tempBounds);
        // The text's bounding box is centred in the n3-sized square at (n, n2), then shifted down
        // by n4. Using exactCenterY instead of the baseline centres the visible glyphs.
        canvas.drawText(s, n + n3 * 0.5f - Keypad.tempBounds.exactCenterX(), n2 + n3 * 0.5f - Keypad.tempBounds.exactCenterY() + n4, paint);
    }

    // Returns the normal and the pressed key background
    public static Drawable[] splitKeyBackground(final Context context, final Drawable drawable) {
        // A non-layer drawable serves as both the normal and the pressed background. A two-layer
        // drawable gives layers 0 and 1. With any other layer count, layers 2 and 3 are used when
        // h.h(context) is true, and layers 0 and 1 otherwise.
        Drawable drawable2 = drawable;
        Drawable drawable3 = drawable;
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() != 2) {
                drawable2 = drawable;
                drawable3 = drawable;
                if (h.h(context)) {
                    final Drawable drawable4 = layerDrawable.getDrawable(2);
                    drawable2 = drawable4;
                    drawable3 = layerDrawable.getDrawable(3);
                    return new Drawable[]{drawable2, drawable3};
                }
            }
            final Drawable drawable5 = layerDrawable.getDrawable(0);
            drawable2 = drawable5;
            drawable3 = layerDrawable.getDrawable(1);
        }
        return new Drawable[]{drawable2, drawable3};
    }

    @Override
    public int getCompactHeight() {
        // Four rows with three gaps between them; keySize 60 and keyGapV 10 give 270.
        return this.keySize * 4 + this.keyGapV * 3;
    }

    @Override
    public int getCompactWidth() {
        // Three columns with two gaps between them; keySize 60 and keyGapH 10 give 200.
        return this.keySize * 3 + this.keyGapH * 2;
    }

    public Drawable getKeyBgPressed() {
        return this.keyBgPressed;
    }

    public Paint getTextPaint() {
        return this.textPaint;
    }

    // Keys 0-8 fill a 3x3 grid, key 9 sits alone in the middle of the fourth row
    @Override
    public int getTouchedKey(final float n, final float n2) {
        // Each key's touch area is a circle of diameter keySize around its centre, measured with
        // no padding offset, so touches in gaps or corners return -1. With keySize 60 and both
        // gaps 10, key 9 is column 1, row 3, centred at (100, 240). A touch at (100, 250) is 10
        // away, inside the radius of 30.
        for (int i = 0; i < 10; ++i) {
            final int n4 = i / 3;
            int n5;
            if (n4 == 3) {
                n5 = 1;
            } else {
                n5 = i % 3;
            }
            final float n6 = (this.keySize + this.keyGapH) * n5;
            final float n7 = (this.keySize + this.keyGapV) * n4;
            final float dx = n6 + this.keySize * 0.5f - n;
            final float dy = n7 + this.keySize * 0.5f - n2;
            // Squared distance is compared with keySize squared over four, which avoids a square
            // root.
            if ((dx * dx + dy * dy <= this.keySize * (float) this.keySize / 4.0f)) {
                return i;
            }
        }
        return -1;
    }

    public void setKeyBackground(final int n) {
        this.setKeyBackground(ContextCompat.getDrawable(this.getContext(), n));
    }

    public void setKeyBackground(final Drawable drawable) {
        final Drawable[] splitKeyBackground = splitKeyBackground(this.getContext(), drawable);
        this.keyDrawable = splitKeyBackground[0];
        // keyBgPressed holds the second split drawable and is exposed through getKeyBgPressed.
        this.keyBgPressed = splitKeyBackground[1];
    }

    public static final Rect tempBounds;

    static {
        tempBounds = new Rect();
    }

    public int keyGapV;
    public int keySize;
    public Drawable keyBgPressed;
    public Drawable keyDrawable;
    public int keyGapH;
    public float textSizeFactor;
    public float textSizeFactor2;
    public Paint textPaint;
}
