/* Stand-in for ExoPlayer 2.4's TransferListener: told when a DataSource transfer starts, moves bytes and ends. */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {

    void onTransferStart(DataSource source, DataSpec dataSpec);

    void onBytesTransferred(DataSource source, int bytesTransferred);

    void onTransferEnd(DataSource source);
}
