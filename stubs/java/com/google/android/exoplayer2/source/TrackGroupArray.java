/* Stand-in for ExoPlayer 2.4's TrackGroupArray: an empty type, only needed for the listener signature. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
