/*
 * Sets up the lock screen pager in root: h.g chooses ClockPagerFactory or LegacyPagerFactory, a
 * stored flag can make swiping vertical, and the adapter and page callback both come from that one
 * factory. The particle view is then given its colors.
 */
package app.onboarding;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.locker.LockScreenCallback;
import app.pager.ClockPagerFactory;
import app.pager.LegacyPagerFactory;
import app.pager.PagerFactory;

import ui.shape.h;

import zds.magic.R;

import lanroro.magic.utils.Particles;

public class OnboardingPagerView extends LockScreenCallback {
    public OnboardingPagerView(View root) {
        super(root);

        ViewPager2 pager = root.findViewById(R.id.pager);
        PagerFactory pagerFactory;
        if (h.g(pager.getContext())) {
            pagerFactory = new ClockPagerFactory();
        }
        else {
            pagerFactory = new LegacyPagerFactory();
        }

        // The settings' swipe orientation.
        if (h.a(pager.getContext(), "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").getBoolean("vertical", false)) {
            pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        }
        pager.setAdapter(pagerFactory.createAdapter());
        // Page 1 is the middle of the three pages; the callback is registered only after this
        // jump, so the first move does not reach it.
        pager.setCurrentItem(1, false);

        ViewPager2.OnPageChangeCallback callback = pagerFactory.createPageCallback(pager);
        pager.registerOnPageChangeCallback(callback);

        Particles particles = root.findViewById(R.id.particle);
        particles.setColors(h.a(h.a(root.getContext(), "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "pc", "69D2E7A7DBD8F38630FA6900FF4E50F9D423")));
    }
}
