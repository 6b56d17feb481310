/* Stand-in for ExoPlayer 2.4's ParserException: thrown when media data cannot be parsed. */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }
}
