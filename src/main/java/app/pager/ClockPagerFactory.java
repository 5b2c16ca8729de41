/*
 * Builds the pager variant whose pages are blank SimplePageAdapter views, while two panes made by
 * h.a from the clk and pn layouts with the pager's parent are handed to CrossfadePageListener,
 * which moves them as the pager scrolls.
 */
package app.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.locker.R;

import ui.shape.h;

import raldezo.base.Clock;

public class ClockPagerFactory extends PagerFactory {
    @NonNull
    @Override
    public ViewPager2.OnPageChangeCallback createPageCallback(@NonNull ViewPager2 pager) {
        // The cast requires the pager's parent to be a ViewGroup, and the clock view is looked up
        // in this same parent.
        ViewGroup parent = (ViewGroup) pager.getParent();
        LayoutInflater inflater = LayoutInflater.from(pager.getContext());
        View pane1 = h.a(inflater, parent, R.layout.clk, new int[]{R.id.time, R.id.date, R.id.am});
        Clock clock = parent.findViewById(R.id.clock);
        h.a(clock);

        View pane2 = h.a(inflater, parent, R.layout.pn, new int[]{R.id.text, R.id.indicator, R.id.keypad, R.id.text2});
        return new CrossfadePageListener(pager, pane1, pane2);
    }

    @NonNull
    @Override
    public RecyclerView.Adapter createAdapter() {
        return new SimplePageAdapter();
    }
}
