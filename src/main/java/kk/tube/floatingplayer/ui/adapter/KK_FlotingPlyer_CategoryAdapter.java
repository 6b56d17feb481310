/*
 * Shows category items as rows of the item_video layout, filling in only the title. Each
 * ViewHolder remembers the item it was last bound to. Its click listener, set once when the holder
 * is created, passes that item to the shared OnItemClickListener. The list is kept as passed, not
 * copied, so changes to it show only after the adapter is notified.
 */
package kk.tube.floatingplayer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.youtube.category.CategoryItem;

/**
 * Category and genre lists: shows each item's title, and a tap hands the item to the listener.
 */
public class KK_FlotingPlyer_CategoryAdapter extends RecyclerView.Adapter<KK_FlotingPlyer_CategoryAdapter.ViewHolder> {

    private final List<CategoryItem> items;
    private final OnItemClickListener listener;

    public KK_FlotingPlyer_CategoryAdapter(List<CategoryItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Recycled holders are rebound here, so the stored item always matches the row on screen
        // and a tap reports the right one.
        holder.item = items.get(position);
        holder.titleTextView.setText(holder.item.getSnippet().getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CategoryItem item);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleTextView;
        CategoryItem item;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(item);
        }
    }
}
