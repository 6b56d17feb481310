/*
 * Inflates the my account layout and sends taps on its two rows to the playlist activity or to the
 * playing queue activity, each opened with a fade. The fragment is the click listener for both
 * rows.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlayingQueueActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlaylistActivity;

/**
 * The my account tab: rows that open the playlists and the playing queue.
 */
public class KK_FlotingPlyer_MyAccountFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "KK_FlotingPlyer_MyAccountFragment";

    public static KK_FlotingPlyer_MyAccountFragment newInstance() {
        return new KK_FlotingPlyer_MyAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        // Both rows share one listener; onClick tells them apart by view id.
        view.findViewById(R.id.playlists).setOnClickListener(this);
        view.findViewById(R.id.playingQueue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playlists:
                startActivity(KK_FLotingPlyer_PlaylistActivity.getNewActivityIntent(getContext()));
                break;

            case R.id.playingQueue:
                startActivity(KK_FLotingPlyer_PlayingQueueActivity.getNewActivityIntent(getContext()));
                break;
        }
        // Runs after startActivity so the fade applies to the transition just started; it also
        // runs for a click on any other id.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Declares no methods.
     */
    public interface OnFragmentInteractionListener {
    }
}
