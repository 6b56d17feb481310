/*
 * Shows a splash layout briefly, then opens one of two main screens depending on a constant flag,
 * and closes itself. The routing runs from a runnable posted with a delay, so onCreate returns
 * before any navigation happens.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ads.KK_FLotingPlyer_Const;
import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.floatingplayer.offline.Funny_MainActivity;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;

public class KK_FLotingPlyer_SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before StartDelayRunnable runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Handler() binds to the main thread's looper here, so run executes on the UI thread.
        new Handler().postDelayed(new StartDelayRunnable(), SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class StartDelayRunnable implements Runnable {

        @Override
        public void run() {
            // When the flag is true, the floating-player main screen opens with a fade. Otherwise
            // the other main screen opens with the default transition.
            if (KK_FLotingPlyer_Const.video_player) {
                if (NetworkUtil.isNetworkConnected(KK_FLotingPlyer_SplashActivity.this) && !KK_FlotingPlyer_ChatHeadService.isIsRunning()) {
                    startActivity(KK_FLotingPlyer_MainActivity.getNewActivityIntent(KK_FLotingPlyer_SplashActivity.this));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Finishing removes the splash, so Back does not return to it.
                    finish();
                } else {
                    startActivity(KK_FLotingPlyer_MainActivity.getNewActivityIntent(KK_FLotingPlyer_SplashActivity.this));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            } else {
                Intent intent = new Intent(KK_FLotingPlyer_SplashActivity.this, Funny_MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
