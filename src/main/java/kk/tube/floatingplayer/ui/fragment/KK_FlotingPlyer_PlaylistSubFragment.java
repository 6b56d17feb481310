/*
 * Reads the playlist index from its arguments, looks up the matching id in R.array.playlist_ids
 * and requests up to 25 of that playlist's items from the YouTube API. The request runs in the
 * background, and the video adapter's LoadCallback fills the returned RecyclerView when the
 * response arrives. A negative index skips the request.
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
import kk.tube.floatingplayer.model.youtube.playlist.PlayListResp;
import kk.tube.floatingplayer.net.ApiClient;
import kk.tube.floatingplayer.net.ApiService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;

/**
 * The videos of one playlist, given by its index in R.array.playlist_ids.
 */
public class KK_FlotingPlyer_PlaylistSubFragment extends Fragment {

    /**
     * Bundle key for the playlist index, written by newInstance and read in onCreateView.
     */
    private static final String ARG_PLAYLIST_INDEX = "arg_playlist_index";

    /**
     * The index travels in the arguments, so it survives the fragment being recreated.
     */
    public static KK_FlotingPlyer_PlaylistSubFragment newInstance(long playlistIndex) {
        KK_FlotingPlyer_PlaylistSubFragment fragment = new KK_FlotingPlyer_PlaylistSubFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_INDEX, playlistIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        // Set by newInstance; getLong gives 0 when the key is absent.
        long playlistIndex = getArguments().getLong(ARG_PLAYLIST_INDEX);

        // -1 means the activity was started without a playlist: the list stays empty.
        if (playlistIndex >= 0) {
            Map<String, String> params = new HashMap<>();
            params.put("part", "snippet");
            params.put("maxResults", "25");
            // The index must lie within the ids array: index 1 picks the second id, while an index
            // past the end throws ArrayIndexOutOfBoundsException.
            params.put("playlistId", getResources().getStringArray(R.array.playlist_ids)[(int) playlistIndex]);
            params.put("key", KK_FLotingPlyer_MainActivity.GOOGLE_API_KEY);
            // LoadCallback receives the list it must fill, so the fragment keeps no reference to
            // the response.
            ApiClient.getApiService().getPlayList(ApiService.URL_YOUTUBE_PLAY_LIST, params)
                    .enqueue(new KK_FlotingPlyer_VideoAdapter.LoadCallback<PlayListResp>(recyclerView));
        }
        return recyclerView;
    }

    public interface OnFragmentInteractionListener {
    }
}
