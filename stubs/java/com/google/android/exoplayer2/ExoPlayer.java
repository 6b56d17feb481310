/* Stand-in for ExoPlayer 2.4's ExoPlayer: the playback state constants and the listener interface. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    /** No media is prepared (never prepared, stopped, released or failed). */
    int STATE_IDLE = 1;
    /** The media is being loaded. */
    int STATE_BUFFERING = 2;
    /** The media is loaded and can play from the current position. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
