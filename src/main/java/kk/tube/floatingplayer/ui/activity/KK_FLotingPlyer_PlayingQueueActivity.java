/*
 * Hosts the playing-queue screen. It inflates a layout with a toolbar and back button, places the
 * queue fragment in the content container the first time, and fades out when closed.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_PlayingQueueFragment;

public class KK_FLotingPlyer_PlayingQueueActivity extends KK_FLotingPlyer_BaseActivity implements KK_FlotingPlyer_PlayingQueueFragment.OnFragmentInteractionListener {

    /**
     * Callers start the screen with this intent, which carries no extras.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, KK_FLotingPlyer_PlayingQueueActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing_queue);

        setupToolbar();
        setupBackButton();
        //noinspection ConstantConditions

        KK_FlotingPlyer_PlayingQueueFragment playingQueueFragment = (KK_FlotingPlyer_PlayingQueueFragment) getSupportFragmentManager()
            .findFragmentById(R.id.contentContainer);
        // After recreation the fragment manager has already restored the fragment, so adding
        // another here would stack a duplicate.
        if (playingQueueFragment == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, KK_FlotingPlyer_PlayingQueueFragment.newInstance())
                .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
