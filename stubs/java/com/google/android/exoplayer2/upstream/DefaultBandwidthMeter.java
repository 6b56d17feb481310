/*
 * Stand-in for ExoPlayer 2.4's DefaultBandwidthMeter: counts transferred bytes and the time during
 * which at least one transfer was open, and derives the average bitrate from them.
 */
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private int openTransfers;
    private long transferStartMs;
    private long totalBytes;
    private long totalElapsedMs;

    @Override
    public synchronized long getBitrateEstimate() {
        return totalElapsedMs > 0 ? totalBytes * 8000 / totalElapsedMs : NO_ESTIMATE;
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec) {
        if (openTransfers++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, int bytesTransferred) {
        totalBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source) {
        if (openTransfers > 0 && --openTransfers == 0) {
            totalElapsedMs += SystemClock.elapsedRealtime() - transferStartMs;
        }
    }
}
