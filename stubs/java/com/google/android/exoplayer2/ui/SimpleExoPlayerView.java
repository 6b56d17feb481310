/* Stand-in for ExoPlayer 2.4's SimpleExoPlayerView: an empty FrameLayout; it shows no player. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is rendered, so the player (null detaches) is not kept. */
    public void setPlayer(SimpleExoPlayer player) {
    }
}
