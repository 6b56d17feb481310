/* Stand-in for ExoPlayer 2.4's BandwidthMeter: a marker interface, nothing reads an estimate. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
