package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.gesture.SwipeDetector;
import app.locker.LockScreenCallback;
import app.locker.LockerApplication;

import ui.shape.h;

public class PageSwipeListener extends SwipeDetector.Listener {
    public final CrossfadePageListener owner;

    public PageSwipeListener(CrossfadePageListener owner) {
        this.owner = owner;
    }

    /**
     * Moves with animation to page 2 if pane1 sits on the positive side, else page 0.
     */
    @Override
    public void onSwipeUp() {
        int direction;
        View pane1;
        if (owner.pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            pane1 = owner.pane1;
            direction = h.a(pane1) > 0.0F ? 2 : 0;
        } else {
            pane1 = owner.pane1;
            // For this helper type the translation is read from its first referenced view; an
            // empty id list throws.
            if(pane1 instanceof a.g.a.a.a_2) {
                a.g.a.a.a_2 helper = (a.g.a.a.a_2) pane1;
                View parent = ((View) pane1.getParent());
                pane1 = parent.findViewById(helper.getReferencedIds()[0]);
            }
            direction = pane1.getTranslationY() > 0.0F ? 2 : 0;
        }

        owner.pager.a(direction, true);
    }

    /**
     * Any right swipe unlocks; name and value are unused.
     */
    @Override
    public void onSwipeRight(String name, int value) {
        LockerApplication.unlock(owner.pager.getContext());
    }

    @Override
    public void onSwipeProgress(int touchX) {
        // Swipe progress counts as user activity, only when an overlay is shown.
        LockerApplication application = LockerApplication.get(owner.pager.getContext());
        LockScreenCallback scr = application.overlay;
        if (scr != null)
            scr.onUserInteraction();
    }
}
