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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final TransferListener listener;

    /** listener may be null. */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private InputStream stream;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                Uri uri = dataSpec.uri;
                long length;
                // Any scheme other than file goes to HttpURLConnection and the context is never
                // used, unlike ExoPlayer, whose DefaultDataSource also reads asset and content
                // URIs.
                if (uri.getScheme() == null || uri.getScheme().equals("file")) {
                    File file = new File(uri.getPath());
                    stream = new FileInputStream(file);
                    length = file.length();
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (connection.getResponseCode() / 100 != 2) {
                        // A non-2xx status gives a plain IOException here, where ExoPlayer throws
                        // its InvalidResponseCodeException.
                        throw new IOException("HTTP response " + connection.getResponseCode() + " for " + uri);
                    }
                    stream = connection.getInputStream();
                    length = connection.getContentLengthLong(); // -1, C.LENGTH_UNSET, if not known
                }
                if (listener != null) {
                    listener.onTransferStart(this, dataSpec);
                }
                return length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                int read = stream.read(buffer, offset, readLength);
                if (read > 0 && listener != null) {
                    listener.onBytesTransferred(this, read);
                }
                return read < 0 ? C.RESULT_END_OF_INPUT : read;
            }

            @Override
            public void close() throws IOException {
                if (stream != null) {
                    stream.close();
                    stream = null;
                    if (listener != null) {
                        listener.onTransferEnd(this);
                    }
                }
            }
        };
    }
}
