/* Stand-in for ExoPlayer 2.4's ExoPlaybackException: wraps the failure reported to onPlayerError. */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /** Creates an exception for an error raised while loading the media source (kept as the cause). */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
