/* Stand-in for Facebook Audience Network's InterstitialAd: never fills; loads report NO_FILL, show() returns false. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /** Reports NO_FILL on the main Looper, to whichever listener is set when the post runs. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Drops the listener, so a pending load reports to no one. */
    public void destroy() {
        adListener = null;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
