/*
 * Turns the string array R.array.genres into CategoryItem objects and shows them with the same
 * adapter as the category list, so both lists look and behave alike. No network is involved, so
 * the list is filled before onCreateView returns. A tap reaches onItemClick, which forwards the
 * genre to the host when the host implements OnFragmentInteractionListener.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.youtube.category.CategoryItem;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_CategoryAdapter;

/**
 * The fixed genre list from R.array.genres; a tap hands the genre to the hosting activity.
 */
public class KK_FlotingPlyer_GenresListFragment extends Fragment implements KK_FlotingPlyer_CategoryAdapter.OnItemClickListener {

    /**
     * Null unless the hosting activity implements OnFragmentInteractionListener.
     */
    private OnFragmentInteractionListener listener;

    public static KK_FlotingPlyer_GenresListFragment newInstance() {
        return new KK_FlotingPlyer_GenresListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);

        // The name serves as both id and title.
        List<CategoryItem> genres = new ArrayList<>();
        // One item per array entry, kept in array order; duplicate names give duplicate rows.
        for (String name : getResources().getStringArray(R.array.genres)) {
            genres.add(new CategoryItem(name, name));
        }
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment receives the adapter's taps.
        list.setAdapter(new KK_FlotingPlyer_CategoryAdapter(genres, this));
        return list;
    }

    @Override
    public void onItemClick(CategoryItem item) {
        // Null when the host does not implement the interface; the tap then does nothing.
        if (listener != null) {
            listener.onClickGenresItem(item);
        }
    }

    /**
     * The host's callback for a tapped genre, whose id and title are both the genre name.
     */
    public interface OnFragmentInteractionListener {
        void onClickGenresItem(CategoryItem categoryItem);
    }
}
