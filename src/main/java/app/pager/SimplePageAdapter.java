package app.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Three blank full-size pages with the middle as resting place.
 */
public class SimplePageAdapter extends RecyclerView.g {
    @Override
    public int a() {
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.d0 a(@NonNull ViewGroup viewGroup, int viewType) {
        View view = new View(viewGroup.getContext());
        return new FullScreenViewHolder(view);
    }

    @Override
    public void a(@NonNull RecyclerView.d0 viewHolder, int pagePosition) {

    }
}
