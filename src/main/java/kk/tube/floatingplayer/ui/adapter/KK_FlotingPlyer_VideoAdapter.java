/*
 * Shows lists of videos and starts playback when one is tapped. attach builds an adapter holding
 * its own copy of the items and installs it with a linear layout. LoadCallback calls attach when
 * an API answer arrives, so each answer replaces the list's adapter. A tap calls play, which gives
 * the video a local id in the playing queue, records that id as the active one and starts the
 * floating player service.
 */
package kk.tube.floatingplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.youtube.VideoListResp;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.util.AppPreference;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every video list: shows each video's title, and a tap plays it in the floating player.
 */
public class KK_FlotingPlyer_VideoAdapter extends RecyclerView.Adapter<KK_FlotingPlyer_VideoAdapter.ViewHolder> {

    private final List<FeedItem> feedItems = new ArrayList<>();

    /**
     * Shows the videos in the list.
     */
    public static KK_FlotingPlyer_VideoAdapter attach(RecyclerView recyclerView, List<FeedItem> feedItems) {
        KK_FlotingPlyer_VideoAdapter adapter = new KK_FlotingPlyer_VideoAdapter();
        // The items are copied into the adapter's own list, so later changes to the list passed in
        // do not reach the adapter.
        adapter.feedItems.addAll(feedItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Saves the video in the playing queue, unless it is there already, makes it the active one
     * and starts the floating player on it.
     */
    public static void play(Context context, FeedItem feedItem) {
        // A local id of 0 means the item was never saved. Once saved, the same FeedItem keeps its
        // id, so tapping it again reuses its queue row instead of adding a new one.
        if (feedItem.getLocalId() <= 0) {
            FeedDbSource.getInstance(context).saveVideoFeedItem(feedItem);
        }
        new AppPreference(context.getApplicationContext()).setActiveFeedId(feedItem.getLocalId()).apply();
        KK_FlotingPlyer_ChatHeadService.startService(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder keeps the item bound to its row, so onClick plays that row's video even after
        // recycling.
        holder.feedItem = feedItems.get(position);
        holder.titleTextView.setText(holder.feedItem.getSnippet().getTitle());
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleTextView;
        FeedItem feedItem;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            play(view.getContext(), feedItem);
        }
    }

    /**
     * Fills the list with an API answer's videos; a failed load leaves it empty.
     */
    public static class LoadCallback<T extends VideoListResp> implements Callback<T> {
        private final RecyclerView recyclerView;

        public LoadCallback(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Only a successful answer with a body fills the list; an HTTP error or a missing body
            // leaves the list as it was.
            if (response.isSuccessful() && response.body() != null) {
                // The client's callback executor posts to the main thread, so the RecyclerView can
                // be changed here directly.
                attach(recyclerView, response.body().getFeedItems());
            }
        }

        /**
         * Network failures are ignored and the list keeps what it had.
         */
        @Override
        public void onFailure(Call<T> call, Throwable t) {
        }
    }
}
