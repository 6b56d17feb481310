/* Stand-in for ExoPlayer 2.4's C: the few constants the stand-in uses. */
package com.google.android.exoplayer2;

public final class C {

    /** A time or duration that is not known yet, in milliseconds. */
    public static final long TIME_UNSET = -1;

    /** A length that is not known, in bytes. */
    public static final long LENGTH_UNSET = -1;

    /** Returned by a read when the end of the input has been reached. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
