/* Stand-in for ExoPlayer 2.4's SimpleExoPlayerView: an empty FrameLayout that keeps its player. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Attaches the player (null detaches). */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
