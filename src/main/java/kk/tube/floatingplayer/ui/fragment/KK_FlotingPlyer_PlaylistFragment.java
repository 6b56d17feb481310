/*
 * Shows the playlist names in a plain ListView. A tap starts the playlist activity with the row's
 * position and name and then applies a fade. The position is the only link between the names array
 * and the ids array, so both arrays must list the playlists in the same order.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlaylistSubActivity;

/**
 * Lists the names in R.array.playlist_names. A tap opens the playlist by its index, which
 * KK_FlotingPlyer_PlaylistSubFragment looks up in R.array.playlist_ids.
 */
public class KK_FlotingPlyer_PlaylistFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static KK_FlotingPlyer_PlaylistFragment newInstance() {
        return new KK_FlotingPlyer_PlaylistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, so it has no id and takes its layout parameters from
        // the container.
        ListView listView = new ListView(getContext());
        // Each row reuses the video row layout, with the name placed in its R.id.title text view.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_video, R.id.title,
                getResources().getStringArray(R.array.playlist_names)));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping the second row passes index 1 and that row's name, which the next
        // screen shows as its title.
        startActivity(KK_FLotingPlyer_PlaylistSubActivity.getNewActivityIntent(getContext(), position,
                (String) parent.getItemAtPosition(position)));
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public interface OnListFragmentInteractionListener {
    }
}
