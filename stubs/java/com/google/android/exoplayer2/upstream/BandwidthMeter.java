/* Stand-in for ExoPlayer 2.4's BandwidthMeter: gives an estimate of the bitrate. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** Returned by getBitrateEstimate() when there is no estimate yet. */
    long NO_ESTIMATE = -1;

    /** The estimated bitrate in bits per second, or NO_ESTIMATE. */
    long getBitrateEstimate();
}
