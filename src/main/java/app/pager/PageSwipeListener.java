/*
 * Receives keypad events from the PinController that CrossfadePageListener creates, and turns them
 * into pager moves, unlocking and activity reports. A cancel animates the pager to page 0 or 2,
 * depending on where pane1 sits; CrossfadePageListener then returns the pager to page 1 once the
 * scroll settles.
 */
package app.pager;

import android.view.View;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.viewpager2.widget.ViewPager2;

import app.locker.LockScreenCallback;
import app.locker.LockerApplication;
import app.pin.keypad.PinController;

import ui.shape.h;

public class PageSwipeListener extends PinController.NoOpPinListener {
    public final CrossfadePageListener owner;

    public PageSwipeListener(CrossfadePageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        int direction;
        View pane1;
        if (owner.pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            pane1 = owner.pane1;
            direction = h.a(pane1) > 0.0F ? 2 : 0;
        } else {
            pane1 = owner.pane1;
            // A Layer's offset is read from the first view it references, looked up in pane1's
            // parent, so such a Layer must reference at least one id.
            if(pane1 instanceof Layer) {
                Layer helper = (Layer) pane1;
                View parent = ((View) pane1.getParent());
                pane1 = parent.findViewById(helper.getReferencedIds()[0]);
            }
            // Example: pane1 at +1000, waiting below the pager, scrolls to page 2 and brings it in
            // from there; pane1 at 0 or above scrolls to page 0.
            direction = pane1.getTranslationY() > 0.0F ? 2 : 0;
        }

        // Animated, so onPageScrolled moves the panes just as a finger swipe would.
        owner.pager.setCurrentItem(direction, true);
    }

    /**
     * The right PIN unlocks; it and its step's code are unused.
     */
    @Override
    public void onSubmit(String password, int stepCode) {
        LockerApplication.unlock(owner.pager.getContext());
    }

    @Override
    public void onDigit(int value) {
        // Each key counts as user activity, only when an overlay is shown.
        LockerApplication application = LockerApplication.from(owner.pager.getContext());
        LockScreenCallback scr = application.overlay;
        if (scr != null)
            scr.onUserInteraction();
    }
}
