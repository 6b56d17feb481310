/*
 * Shows an interstitial ad and then closes the app. With ads switched on, onCreate requests one ad
 * and the listener shows it as soon as it loads. Closing the ad or a failed load then calls
 * exitApplication, so the app ends either way. With ads off, it exits at once.
 */
package kk.tube.floatingplayer.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_ExitActivity;

/**
 * Opened by Back on the main screens: shows an interstitial when one loads, then closes the app.
 */
public class AdActivityFirst extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (KK_FLotingPlyer_Const.is_Ads_Active) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(KK_FLotingPlyer_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    KK_FLotingPlyer_ExitActivity.exitApplication(AdActivityFirst.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load has to exit too, or the user would stay on this activity,
                    // which sets no layout of its own.
                    KK_FLotingPlyer_ExitActivity.exitApplication(AdActivityFirst.this);
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            KK_FLotingPlyer_ExitActivity.exitApplication(this);
        }
    }
}
