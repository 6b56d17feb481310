/* Stand-in for ExoPlayer 2.4's TrackSelection: only the nested Factory type is needed. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** A marker interface: it declares no methods. */
    interface Factory {
    }
}
