/*
 * Supplies a matching ViewPager2 adapter and page callback; OnboardingPagerView takes both from
 * the same subclass instance.
 */
package app.pager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class PagerFactory {
    @NonNull
    public abstract RecyclerView.Adapter createAdapter();

    @NonNull
    public abstract ViewPager2.OnPageChangeCallback createPageCallback(@NonNull ViewPager2 pager);
}
