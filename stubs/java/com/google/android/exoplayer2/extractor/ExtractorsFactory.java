/* Stand-in for ExoPlayer 2.4's ExtractorsFactory: creates the extractor used for a media source. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {

    Extractor createExtractor();
}
