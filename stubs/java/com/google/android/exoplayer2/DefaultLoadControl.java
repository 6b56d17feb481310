/* Stand-in for ExoPlayer 2.4's DefaultLoadControl: the default (empty) LoadControl. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
