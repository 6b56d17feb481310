/*
 * Lists videos of one category by sending its id as the videoCategoryId search parameter, with the
 * given title in the toolbar.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Videos of one YouTube category.
 */
public class KK_Floting_Plyer_CategorisedActivity extends KK_FLotingPlyer_VideoListActivity {

    public static Intent getNewActivityIntent(Context context, String categoryId, String title) {
        return newIntent(context, KK_Floting_Plyer_CategorisedActivity.class, categoryId, title);
    }

    @Override
    String getQueryParam() {
        return "videoCategoryId";
    }
}
