/*
 * Shows the list of playlists. It sets up the toolbar and back button, puts the playlist fragment
 * into the content container only when none is there, and fades out on finish.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_PlaylistFragment;

public class KK_FLotingPlyer_PlaylistActivity extends KK_FLotingPlyer_BaseActivity implements KK_FlotingPlyer_PlaylistFragment.OnListFragmentInteractionListener {

    /**
     * Builds a plain intent with no extras, because the fragment takes no arguments.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, KK_FLotingPlyer_PlaylistActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist);

        setupToolbar();
        setupBackButton();
        //noinspection ConstantConditions

        KK_FlotingPlyer_PlaylistFragment fragment = (KK_FlotingPlyer_PlaylistFragment) getSupportFragmentManager()
            .findFragmentById(R.id.contentContainer);
        // Skipped on recreation, when the fragment manager has already restored the fragment into
        // the container.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, KK_FlotingPlyer_PlaylistFragment.newInstance())
                .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps the default exit animation for a fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
