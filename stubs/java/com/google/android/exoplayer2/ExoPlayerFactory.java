/* Stand-in for ExoPlayer 2.4's ExoPlayerFactory: creates SimpleExoPlayer instances. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** Creates a player bound to the calling thread's Looper (the main Looper if there is none). */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer(context, trackSelector, loadControl);
    }
}
