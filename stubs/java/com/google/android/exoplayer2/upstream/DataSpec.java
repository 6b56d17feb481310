/* Stand-in for ExoPlayer 2.4's DataSpec: describes the data to open (just its URI here). */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
