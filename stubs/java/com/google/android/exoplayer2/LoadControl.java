/* Stand-in for ExoPlayer 2.4's LoadControl: a marker interface, buffering is not modelled. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
