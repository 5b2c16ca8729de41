/*
 * Supplies three blank full-size pages, so page 1 has a neighbor on each side to swipe to; binding
 * does nothing because the pages carry no data.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SimplePageAdapter extends RecyclerView.Adapter {
    @Override
    public int getItemCount() {
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = new View(viewGroup.getContext());
        return new FullScreenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pagePosition) {

    }
}
