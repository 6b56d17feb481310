/* Stand-in for ExoPlayer 2.4's TrackSelector: an empty base type, track selection is not modelled. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
