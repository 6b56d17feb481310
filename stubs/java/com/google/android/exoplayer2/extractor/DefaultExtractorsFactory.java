/* Stand-in for ExoPlayer 2.4's DefaultExtractorsFactory: gives an MP4 (ISO-BMFF) extractor. */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    @Override
    public Extractor createExtractor() {
        return new Mp4Extractor();
    }
}
