package kk.tube.floatingplayer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kk.tube.floatingplayer.R;

/**
 * Categories tab: the category list above the genre list, each in its own child fragment.
 */
public class KK_FlotingPlyer_NewFragment extends Fragment {

    public static final String TAG = "NewFragment";

    public static KK_FlotingPlyer_NewFragment newInstance() {
        return new KK_FlotingPlyer_NewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added only on first creation; after recreation the child fragment manager restores them.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.categoryContainer, KK_FlotingPlyer_CategoryFragment.newInstance())
                    .add(R.id.genresContainer, KK_FlotingPlyer_GenresListFragment.newInstance())
                    .commit();
        }
    }
}
