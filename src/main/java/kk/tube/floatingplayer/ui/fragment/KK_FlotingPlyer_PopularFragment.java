/*
 * Requests the mostPopular chart from the YouTube videos endpoint, at most 25 videos with snippet
 * data, and shows them in a RecyclerView. The view is returned at once and filled by the video
 * adapter's LoadCallback when the response arrives.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.youtube.video.PopularFeedResp;
import kk.tube.floatingplayer.net.ApiClient;
import kk.tube.floatingplayer.net.ApiService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;

/**
 * Popular tab: the most popular videos.
 */
public class KK_FlotingPlyer_PopularFragment extends Fragment {

    public static final String TAG = "PopularFragment";

    public static KK_FlotingPlyer_PopularFragment newInstance() {
        return new KK_FlotingPlyer_PopularFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);

        // chart=mostPopular asks for the chart instead of specific video ids; maxResults caps the
        // result at 25.
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("chart", "mostPopular");
        params.put("maxResults", "25");
        params.put("key", KK_FLotingPlyer_MainActivity.GOOGLE_API_KEY);
        // Every call to onCreateView sends a new request, so recreating the view reloads the list.
        ApiClient.getApiService().getPopularFeed(ApiService.URL_YOUTUBE_VIDEOS, params)
                .enqueue(new KK_FlotingPlyer_VideoAdapter.LoadCallback<PopularFeedResp>(list));
        return list;
    }

    /**
     * Implemented by the main activity; it has no methods.
     */
    public interface OnListFragmentInteractionListener {
    }
}
