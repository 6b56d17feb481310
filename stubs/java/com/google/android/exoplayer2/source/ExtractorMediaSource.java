/*
 * Stand-in for ExoPlayer 2.4's ExtractorMediaSource: reads a URI through a DataSource (to the end)
 * and gets the duration from an extractor made by the ExtractorsFactory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class ExtractorMediaSource implements MediaSource {

    /** Load events are not reported by the stand-in. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;

    /** eventHandler and eventListener may be null; they are not used. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler,
            EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public long loadDurationMs() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        Extractor extractor = extractorsFactory.createExtractor();
        IOException failure = null;
        try {
            dataSource.open(new DataSpec(uri));
            InputStream input = new DataSourceInputStream(dataSource);
            long durationMs = extractor.readDurationMs(input);
            byte[] scratch = new byte[8192];
            while (input.read(scratch, 0, scratch.length) != -1) {
                // Read the rest of the media, as a real load would.
            }
            return durationMs;
        } catch (IOException e) {
            failure = e;
            throw e;
        } finally {
            try {
                dataSource.close();
            } catch (IOException e) {
                if (failure == null) {
                    throw e;
                }
            }
        }
    }

    /** Adapts an opened DataSource to an InputStream; fails if the loading thread is interrupted. */
    private static final class DataSourceInputStream extends InputStream {

        private final DataSource dataSource;
        private final byte[] single = new byte[1];

        DataSourceInputStream(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public int read() throws IOException {
            return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("Load canceled");
                }
                int read = dataSource.read(buffer, offset, length);
                if (read == C.RESULT_END_OF_INPUT) {
                    return -1;
                }
                if (read > 0) {
                    return read;
                }
            }
        }
    }
}
