/*
 * Shows YouTube's video categories for the US region in a vertical list and passes a tapped
 * category on to the hosting activity. onAttach keeps the host as listener only if it implements
 * OnListFragmentInteractionListener. onCreateView returns the empty list at once and sends the
 * category request in the background, so the adapter is only installed later by the Retrofit
 * callback. The adapter reports taps to onItemClick, which forwards the item.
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

import java.util.HashMap;
import java.util.Map;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.youtube.category.CategoryItem;
import kk.tube.floatingplayer.model.youtube.category.CategoryResp;
import kk.tube.floatingplayer.net.ApiClient;
import kk.tube.floatingplayer.net.ApiService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_CategoryAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The YouTube video categories; a tap hands the category to the hosting activity.
 */
public class KK_FlotingPlyer_CategoryFragment extends Fragment implements KK_FlotingPlyer_CategoryAdapter.OnItemClickListener {

    /**
     * Set in onAttach; stays null when the activity doesn't implement the interface.
     */
    private OnListFragmentInteractionListener listener;

    public static KK_FlotingPlyer_CategoryFragment newInstance() {
        return new KK_FlotingPlyer_CategoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tests getActivity() rather than the context argument; a host that fails the test is not
        // an error, and its taps are dropped.
        if (getActivity() instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the anonymous callback can set the adapter when the response arrives, after
        // this method has already returned the view.
        final RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        // Query for the category request: snippet data, categories for the US region, and the key
        // held by the main activity.
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("regionCode", "US");
        params.put("key", KK_FLotingPlyer_MainActivity.GOOGLE_API_KEY);
        ApiClient.getApiService().getCategoryList(ApiService.URL_YOUTUBE_CATEGORY, params).enqueue(new Callback<CategoryResp>() {
            @Override
            public void onResponse(Call<CategoryResp> call, Response<CategoryResp> response) {
                // A failed load leaves the list empty.
                if (response.body() != null) {
                    // The fragment itself is the click listener handed to the adapter.
                    list.setAdapter(new KK_FlotingPlyer_CategoryAdapter(response.body().getItems(), KK_FlotingPlyer_CategoryFragment.this));
                }
            }

            // A network failure is dropped as well, with no retry and no message.
            @Override
            public void onFailure(Call<CategoryResp> call, Throwable t) {
            }
        });
        return list;
    }

    @Override
    public void onItemClick(CategoryItem item) {
        // Null when the host does not implement the interface; the tap then does nothing.
        if (listener != null) {
            listener.onListFragmentInteraction(item);
        }
    }

    /**
     * Implemented by the host to receive the tapped category.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CategoryItem item);
    }
}
