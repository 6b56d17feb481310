/* Stand-in for ExoPlayer 2.4's TrackSelectionArray: an empty type, only needed for the listener signature. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
