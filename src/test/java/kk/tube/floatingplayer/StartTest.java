/*
 * Runs the app's launch path under Robolectric. The splash activity starts the main activity
 * within 100 ms of main-looper time. The main activity's list then fills with popular videos from
 * the test server.
 */
package kk.tube.floatingplayer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void splashOpensTheMainScreenListingPopularVideos() throws Exception {
        KK_FLotingPlyer_SplashActivity splash = Robolectric.buildActivity(KK_FLotingPlyer_SplashActivity.class).setup().get();
        // Advances the main looper's clock so work the splash scheduled within that time, such as
        // starting the next screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KK_FLotingPlyer_MainActivity.class.getName(), next.getComponent().getClassName());

        KK_FLotingPlyer_MainActivity main = Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class, next).setup().get();
        final RecyclerView list = main.findViewById(R.id.list);
        // The list loads off the main thread, so waitUntil idles the looper repeatedly and fails
        // after 10 seconds.
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first row shows the first title served by the test server.
        assertEquals("Pop Hits Live Session", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
