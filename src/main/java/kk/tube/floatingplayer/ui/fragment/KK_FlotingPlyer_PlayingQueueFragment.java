/*
 * Loads the saved videos from FeedDbSource and shows them with the shared video adapter. The list
 * view is returned empty and is filled once the data source calls back.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;

/**
 * The playing queue's videos, oldest first.
 */
public class KK_FlotingPlyer_PlayingQueueFragment extends Fragment {

    public static KK_FlotingPlyer_PlayingQueueFragment newInstance() {
        return new KK_FlotingPlyer_PlayingQueueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the callback can fill the list after the view has been returned.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        FeedDbSource.getInstance(getContext()).getVideoFeedItems(new FeedDb.CallbackLoadData<List<FeedItem>>() {
            @Override
            public void onSuccess(List<FeedItem> feedItems) {
                // Called with the queue's items; KK_FlotingPlyer_VideoAdapter.attach puts them on
                // this list.
                KK_FlotingPlyer_VideoAdapter.attach(recyclerView, feedItems);
            }

            @Override
            public void onDataNotAvailable() {
                // An empty queue leaves the list empty.
            }
        });
        return recyclerView;
    }

    /**
     * Declares no methods.
     */
    public interface OnFragmentInteractionListener {
    }
}
