/* Stand-in for ExoPlayer 2.4's Timeline: an empty type, only needed for the listener signature. */
package com.google.android.exoplayer2;

public class Timeline {
}
