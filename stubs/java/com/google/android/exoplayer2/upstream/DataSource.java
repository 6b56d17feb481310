/* Stand-in for ExoPlayer 2.4's DataSource: a sequential byte source opened from a DataSpec. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }

    /** Opens the source; returns its length in bytes, or C.LENGTH_UNSET if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to readLength bytes; returns the count read or C.RESULT_END_OF_INPUT at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /** Closes the source. Must be called even if open failed. */
    void close() throws IOException;
}
