package kk.tube.floatingplayer.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * JVM system property, unset on a device. When set (for example to http://127.0.0.1:8080), it
     * replaces the scheme, host and port of every address the app opens.
     */
    public static final String SERVER_PROPERTY = "kk.tube.server";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The address to open for {@code url}: itself, or its path and query on the server that
     * {@link #SERVER_PROPERTY} names.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
