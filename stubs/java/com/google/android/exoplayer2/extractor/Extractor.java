/* Stand-in for ExoPlayer 2.4's Extractor: reads a media container to find its duration. */
package com.google.android.exoplayer2.extractor;

import java.io.IOException;
import java.io.InputStream;

public interface Extractor {

    /**
     * Reads the media from input (sequentially, from its start) and returns its duration in
     * milliseconds. It may return before the end of input. Throws (e.g. a ParserException) if the
     * duration cannot be read.
     */
    long readDurationMs(InputStream input) throws IOException;
}
