/*
 * Draws a row of max equal keys and highlights them by progress, for a PIN or page indicator.
 * Attributes supply key size, gap, mode, progress, max and a background, which
 * Keypad.splitKeyBackground splits into normal and active drawables. onMeasure sizes the view to
 * the keys plus padding, and onDraw centres the row. setMax triggers a layout pass, while
 * setProgress redraws and notifies an optional listener. setViewPager keeps progress in step with
 * the selected page.
 */
package raldezo.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.locker.DimenIds;
import app.locker.DrawableIds;
import app.locker.StyleableIds;

public class Indicator extends View {
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public Indicator(final Context context, final AttributeSet set) {
        super(context, set);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, StyleableIds.Indicator);
        // Sizes fall back to dimension resources when the attribute is absent; max defaults to
        // four keys and progress to zero.
        this.keySize = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.Indicator_keySize, this.getResources().getDimensionPixelSize(DimenIds.defaultIndicatorKeySize));
        this.keyGap = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.Indicator_keyGap, this.getResources().getDimensionPixelSize(DimenIds.defaultIndicatorKeyGap));
        this.singleChoice = obtainStyledAttributes.getBoolean(StyleableIds.Indicator_singleChoice, false);
        this.progress = obtainStyledAttributes.getInt(StyleableIds.Indicator_android_progress, 0);
        this.max = obtainStyledAttributes.getInt(StyleableIds.Indicator_android_max, 4);
        final Drawable drawable = obtainStyledAttributes.getDrawable(StyleableIds.Indicator_android_keyBackground);
        if (drawable != null) {
            this.setKeyBackground(drawable);
        } else {
            this.setKeyBackground(DrawableIds.ikb);
        }
        obtainStyledAttributes.recycle();
    }

    private int getDesireHeight() {
        return this.getPaddingBottom() + (this.getPaddingTop() + this.keySize);
    }

    private int getDesireWidth() {
        // Width is max keys plus max-1 gaps plus padding. For example, max 4, keySize 20 and
        // keyGap 10 give 110 pixels before padding.
        return this.getPaddingEnd() + (this.getPaddingStart() + (this.keySize * this.max + (this.max - 1) * this.keyGap));
    }

    /**
     * Resolves a desired size against a measure spec: EXACTLY takes the spec size, AT_MOST the
     * smaller of the two, and any other mode the desired size. For example, desired 110 against
     * AT_MOST 80 gives 80.
     */
    public static int measureSize(final int n, final int n2) {
        final int size = MeasureSpec.getSize(n2);
        switch (MeasureSpec.getMode(n2)) {
            default:
                return n;
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(n, size);
        }
    }

    private void setKeyBackground(final Drawable drawable) {
        final Drawable[] splitKeyBackground = Keypad.splitKeyBackground(this.getContext(), drawable);
        this.keyDrawable = splitKeyBackground[0];
        this.activeKeyDrawable = splitKeyBackground[1];
    }

    public int getKeyGap() {
        return this.keyGap;
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int width = this.getWidth();
        final int height = this.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the spare space is added to the start padding to centre the row. With width 150,
        // desired width 110 and no padding, the first key starts at x 20.
        final float n = (width - this.getDesireWidth()) * 0.5f + this.getPaddingStart();
        final float n2 = (height - this.getDesireHeight()) * 0.5f + this.getPaddingTop();
        for (int i = 0; i < this.max; ++i) {
            // Single choice marks only the current key, otherwise all keys before it
            boolean enabled;
            if (!this.singleChoice && i < this.progress) {
                enabled = true;
            } else {
                enabled = (this.singleChoice && i == this.progress);
            }
            // Each key is offset by keySize plus keyGap. With progress 2 of max 4, normal mode
            // lights keys 0 and 1, while singleChoice lights only key 2.
            Keypad.drawKey(enabled ? this.activeKeyDrawable : this.keyDrawable, canvas, n + (this.keySize + this.keyGap) * i, n2, this.keySize);
        }
    }

    @Override
    public void onMeasure(final int n, final int n2) {
        this.setMeasuredDimension(measureSize(this.getDesireWidth(), n), measureSize(this.getDesireHeight(), n2));
    }

    public void setKeyBackground(final int n) {
        this.setKeyBackground(ContextCompat.getDrawable(this.getContext(), n));
    }

    public void setMax(final int max) {
        if (this.max != max) {
            this.max = max;
            // A new key count changes the desired width, so a layout pass is requested, not just a
            // redraw.
            this.requestLayout();
        }
    }

    public void setProgress(final int progress) {
        // Equal values are ignored, so the listener only hears real changes.
        if (this.progress != progress) {
            this.progress = progress;
            this.invalidate();
            if (this.progressListener != null) {
                this.progressListener.onProgressChanged(progress);
            }
        }
    }

    public void setProgressListener(final ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setViewPager(final androidx.viewpager2.widget.ViewPager2 viewPager2) {
        // The pager must already have an adapter. max is taken from the item count at this moment
        // and does not follow later count changes.
        this.setMax(viewPager2.getAdapter().getItemCount());
        this.setProgress(viewPager2.getCurrentItem());
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int progress) {
                Indicator.this.setProgress(progress);
            }
        });
    }

    /**
     * activeKeyDrawable is the second split drawable and marks lit keys; keyDrawable draws the
     * others.
     */
    public Drawable activeKeyDrawable;
    public int keyGap;
    public Drawable keyDrawable;
    public int keySize;
    public int max;
    public int progress;
    public ProgressListener progressListener;
    public boolean singleChoice;
}
