/*
 * Lists videos for a genre by sending its name as the free-text q parameter. The toolbar title is
 * passed separately, so it may differ from the query.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Videos of one genre, searched by the genre's name.
 */
public class KK_FlotingPlyer_GenresActivity extends KK_FLotingPlyer_VideoListActivity {

    public static Intent getNewActivityIntent(Context context, String genre, String title) {
        return newIntent(context, KK_FlotingPlyer_GenresActivity.class, genre, title);
    }

    @Override
    String getQueryParam() {
        return "q";
    }
}
