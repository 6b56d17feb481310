/* Stand-in for ExoPlayer 2.4's MediaSource: a piece of media the player can load. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Loads the whole media (blocking; called by the player on a background thread) and returns
     * its duration in milliseconds.
     */
    long loadDurationMs() throws IOException;
}
