package kk.tube.floatingplayer;

import android.os.Looper;

import com.facebook.soloader.SoLoader;

import java.util.concurrent.Callable;

import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.stub.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stand-in server, and waits for work done off the main thread.
 */
public final class TestServer {

    private static StandInServer server;

    public static synchronized String start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        SoLoader.setInTestMode();
        return server.baseUrl();
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
