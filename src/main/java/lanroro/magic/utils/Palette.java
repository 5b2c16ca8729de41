/*
 * Draws an int[] of colours as equal-width vertical bands across the view's padded area. The
 * constructor takes the starting colours from a styled attribute, and setColors replaces them and
 * requests a redraw.
 */
package lanroro.magic.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ui.shape.h;

import app.locker.StyleableIds;

public class Palette extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int[] colors;

    public Palette(Context context) {
        this(context, null);
    }

    public Palette(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of StyleableIds.Palette gives the initial colour string.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Palette);
        setColors(h.a(a.getString(0)));
        a.recycle();
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth(), h = getHeight();
        // Before layout the view has no size, so there is nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        final int[] colors = this.colors;
        if (colors == null) {
            return;
        }
        // Band width is the padded width divided evenly, so 300 px of content with five colours
        // gives five 60 px bands.
        final float cx = (w - getPaddingStart() - getPaddingEnd()) / (float) colors.length;
        final float l = getPaddingStart();
        final float t = getPaddingTop();
        final float b = h - getPaddingBottom();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(l + cx * i, t, l + cx * (i + 1), b, paint);
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // invalidate schedules onDraw so the new colours appear.
        invalidate();
    }
}
