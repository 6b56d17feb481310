/*
 * Builds one YouTube list request from the intent that opened the screen and shows the answer in
 * the screen's list. newIntent stores the query and title extras; onCreate reads both, sets the
 * title, fills the request parameters with the query under the key the subclass returns from
 * getQueryParam, and enqueues the call. The adapter's LoadCallback fills the RecyclerView once the
 * answer arrives on the main thread.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.youtube.categorised.CategorisedResp;
import kk.tube.floatingplayer.net.ApiClient;
import kk.tube.floatingplayer.net.ApiService;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;

/**
 * Base for the screens that list the videos of one search. The subclass names the search parameter;
 * its value and the toolbar title come from the intent.
 */
public abstract class KK_FLotingPlyer_VideoListActivity extends KK_FLotingPlyer_BaseActivity {

    static final String ARG_QUERY = "arg_query";
    static final String ARG_TITLE = "arg_title";

    /**
     * The search screen passes its query as both query and title, so its toolbar shows what was
     * searched.
     */
    static Intent newIntent(Context context, Class<? extends KK_FLotingPlyer_VideoListActivity> activityClass, String query, String title) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(ARG_QUERY, query);
        intent.putExtra(ARG_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        setupToolbar();
        setupBackButton();
        getSupportActionBar().setTitle(getIntent().getStringExtra(ARG_TITLE));

        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("type", "video");
        params.put("maxResults", "25");
        // For a search screen with query "cats" this adds q=cats, beside the fixed part=snippet,
        // type=video and maxResults=25.
        params.put(getQueryParam(), getIntent().getStringExtra(ARG_QUERY));
        params.put("key", KK_FLotingPlyer_MainActivity.GOOGLE_API_KEY);
        ApiClient.getApiService().getCategorisedList(ApiService.URL_YOUTUBE_CATEGORISED_VIDEO, params)
                .enqueue(new KK_FlotingPlyer_VideoAdapter.LoadCallback<CategorisedResp>((RecyclerView) findViewById(R.id.list)));
    }

    /**
     * The search parameter that takes the ARG_QUERY extra.
     */
    abstract String getQueryParam();

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so that the fade pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
