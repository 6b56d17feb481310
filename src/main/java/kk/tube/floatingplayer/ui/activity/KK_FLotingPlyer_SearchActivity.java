package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Videos matching a search query; the query is also the title.
 */
public class KK_FLotingPlyer_SearchActivity extends KK_FLotingPlyer_VideoListActivity {

    public static Intent getNewActivityIntent(Context context, String query) {
        return newIntent(context, KK_FLotingPlyer_SearchActivity.class, query, query);
    }

    @Override
    String getQueryParam() {
        return "q";
    }
}
