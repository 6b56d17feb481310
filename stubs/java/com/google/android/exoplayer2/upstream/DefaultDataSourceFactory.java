/*
 * Stand-in for ExoPlayer 2.4's DefaultDataSourceFactory: makes data sources that read http(s) URIs
 * with HttpURLConnection and file:// URIs or plain paths with a FileInputStream.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final TransferListener listener;

    /** listener may be null. */
    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new UriDataSource(userAgent, listener);
    }

    private static final class UriDataSource implements DataSource {

        private static final int TIMEOUT_MS = 8000;

        private final String userAgent;
        private final TransferListener listener;
        private HttpURLConnection connection;
        private InputStream stream;
        private boolean transferStarted;

        UriDataSource(String userAgent, TransferListener listener) {
            this.userAgent = userAgent;
            this.listener = listener;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            Uri uri = dataSpec.uri;
            String scheme = uri.getScheme();
            long length;
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode > 299) {
                    throw new IOException("HTTP response " + responseCode + " for " + uri);
                }
                stream = connection.getInputStream();
                long contentLength = connection.getContentLength();
                length = contentLength >= 0 ? contentLength : C.LENGTH_UNSET;
            } else if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                String path = uri.getPath();
                if (path == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                File file = new File(path);
                stream = new FileInputStream(file);
                length = file.length();
            } else {
                throw new IOException("Unsupported URI scheme: " + uri);
            }
            transferStarted = true;
            if (listener != null) {
                listener.onTransferStart(this, dataSpec);
            }
            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (stream == null) {
                throw new IOException("DataSource is not open");
            }
            if (readLength == 0) {
                return 0;
            }
            int read = stream.read(buffer, offset, readLength);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (read > 0 && listener != null) {
                listener.onBytesTransferred(this, read);
            }
            return read;
        }

        @Override
        public void close() throws IOException {
            try {
                if (stream != null) {
                    stream.close();
                }
            } finally {
                stream = null;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                if (transferStarted) {
                    transferStarted = false;
                    if (listener != null) {
                        listener.onTransferEnd(this);
                    }
                }
            }
        }
    }
}
