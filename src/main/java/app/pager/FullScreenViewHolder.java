/*
 * Forces every page view to match its parent in both directions, which ViewPager2 requires of each
 * page it shows.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FullScreenViewHolder extends RecyclerView.ViewHolder {
    public FullScreenViewHolder(@NonNull View root) {
        super(root);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);
    }
}
