/*
 * Shows the contents of one playlist. The launching intent carries the playlist id and name. The
 * name becomes the action-bar title, and the id goes to a new sub fragment the first time the
 * screen is built.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_PlaylistSubFragment;

public class KK_FLotingPlyer_PlaylistSubActivity extends KK_FLotingPlyer_BaseActivity implements KK_FlotingPlyer_PlaylistSubFragment.OnFragmentInteractionListener {

    /**
     * Extra keys shared by getNewActivityIntent and onCreate, so both must use the same strings.
     */
    public static final String ARG_PLAYLIST_ID = "arg_playlist_id";
    public static final String ARG_PLAYLIST_NAME = "arg_playlist_name";

    public static Intent getNewActivityIntent(Context context, long playlistId, String title) {
        Intent intent = new Intent(context, KK_FLotingPlyer_PlaylistSubActivity.class);
        intent.putExtra(ARG_PLAYLIST_ID, playlistId);
        intent.putExtra(ARG_PLAYLIST_NAME, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist_sub);

        setupToolbar();
        setupBackButton();

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats that
        // as empty. A missing or blank name therefore leaves the existing title in place.
        if (getSupportActionBar() != null && !TextUtils.isEmpty(getIntent().getStringExtra(ARG_PLAYLIST_NAME))) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(ARG_PLAYLIST_NAME));
        }
        //noinspection ConstantConditions

        KK_FlotingPlyer_PlaylistSubFragment playlistSubFragment = (KK_FlotingPlyer_PlaylistSubFragment) getSupportFragmentManager()
            .findFragmentById(R.id.contentContainer);
        // Only on first creation. If the id extra is missing, getLongExtra yields -1, and that is
        // what the fragment receives.
        if (playlistSubFragment == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, KK_FlotingPlyer_PlaylistSubFragment.newInstance(getIntent().getLongExtra(ARG_PLAYLIST_ID, -1)))
                .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
