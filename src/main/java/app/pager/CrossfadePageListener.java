/*
 * Keeps the pager on its middle page and moves two panes by the scroll offset instead of moving
 * page content. After each settled swipe the pager jumps back to page 1 and reversed flips,
 * swapping which pane is treated as the outgoing one so the pane just shown stays in place.
 */
package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.pin.keypad.PinController;

import ui.shape.h;

public class CrossfadePageListener extends ViewPager2.OnPageChangeCallback {
    public View pane1, pane2;
    public boolean reversed = true;
    public ViewPager2 pager;

    public CrossfadePageListener(final ViewPager2 pager, final View pane1, final View pane2) {
        this.pager = pager;
        this.pane1 = pane1;
        this.pane2 = pane2;
        View viewParent = (View) pane2.getParent();
        PageSwipeListener listener = new PageSwipeListener(this);
        PinController pinController = new PinController(viewParent, listener);
        pinController.startConfirm(h.e(pager.getContext()), false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            if(pager.getCurrentItem() != 1) {
                pager.setCurrentItem(1, false);
                reversed = !reversed;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // Vertical example, height 1000, reversed true at page 1: pane1 is at 0 and pane2 at 1000;
        // dragging 300 px toward page 2 puts pane1 at -300 and pane2 at 700.
        boolean isClockFlipped = this.reversed == (position == 1);
        View clock = isClockFlipped ? pane1 : pane2;
        View keypad = isClockFlipped ? pane2 : pane1;

        if (pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            clock.setTranslationX(-offsetPixels);
            keypad.setTranslationX(offsetPixels == 0 && h.a(keypad) < 0.0F ? -pager.getWidth() : pager.getWidth() - offsetPixels);
        } else {
            clock.setTranslationY(-offsetPixels);
            // At offset 0, a pane already above the top is parked at minus the height, so it stays
            // hidden above rather than reappearing below.
            keypad.setTranslationY(offsetPixels == 0 && keypad.getTranslationY() < 0.0F ? -pager.getHeight() : pager.getHeight() - offsetPixels);
        }
    }
}
