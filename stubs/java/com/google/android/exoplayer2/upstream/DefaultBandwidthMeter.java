/*
 * Stand-in for ExoPlayer 2.4's DefaultBandwidthMeter: hears about the transfers and, as nothing
 * reads a bitrate estimate, does nothing with them.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec) {
    }

    @Override
    public void onBytesTransferred(DataSource source, int bytesTransferred) {
    }

    @Override
    public void onTransferEnd(DataSource source) {
    }
}
