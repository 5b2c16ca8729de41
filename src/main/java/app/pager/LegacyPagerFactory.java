/*
 * Builds the simpler pager variant, in which the clock sits inside the middle page and both side
 * pages are empty views. Swiping away from page 1 in either direction and letting the scroll
 * settle calls LockerApplication.unlock; nothing moves the pager back to page 1 afterwards.
 */
package app.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.locker.LockerApplication;
import app.locker.R;

import ui.shape.h;

import raldezo.base.Clock;

public class LegacyPagerFactory extends PagerFactory {
    public LegacyPagerFactory() {
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new LegacyPageAdapter();
    }

    @NonNull
    @Override
    public ViewPager2.OnPageChangeCallback createPageCallback(@NonNull ViewPager2 pager) {
        return new LegacyPageListener(pager);
    }

    public static class LegacyPageListener extends ViewPager2.OnPageChangeCallback {
        public ViewPager2 pager;

        public LegacyPageListener(ViewPager2 pager) {
            this.pager = pager;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // leaving the clock page once scrolling has settled
            if (state == ViewPager2.SCROLL_STATE_IDLE && pager.getCurrentItem() != 1) {
                // The current item is read only once scrolling is idle, so a drag that springs
                // back to page 1 does not unlock.
                LockerApplication.unlock(pager.getContext());
            }
        }
    }

    public static class LegacyPageAdapter extends SimplePageAdapter {

        public LegacyPageAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // viewType comes from getItemViewType below: 1 for the middle page, 0 for pages 0 and
            // 2.
            switch (viewType) {
                case 1: {
                    // A fresh ConstraintLayout is the inflate parent and the layout is attached to
                    // it, so the clk root's layout params are read as ConstraintLayout params;
                    // FullScreenViewHolder then makes this container fill the page.
                    ViewGroup clockContainer = new ConstraintLayout(viewGroup.getContext());
                    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                    inflater.inflate(R.layout.clk, clockContainer, true);

                    Clock clock = clockContainer.findViewById(R.id.clock);
                    h.a(clock);
                    return new FullScreenViewHolder(clockContainer);
                }
                default: {
                    // Pages 0 and 2 are blank; settling on either is what makes LegacyPageListener
                    // unlock.
                    View view = new View(viewGroup.getContext());
                    return new FullScreenViewHolder(view);
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Giving only position 1 its own type keeps RecyclerView from reusing the clock holder
            // for a blank page, or a blank holder for the clock page.
            switch (position) {
                case 1:
                    return 1;
                default:
                    return 0;
            }
        }
    }
}
