package kk.tube.floatingplayer;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import kk.tube.floatingplayer.model.VideoPlayerState;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_VideoPlayerActivity;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;
import kk.tube.floatingplayer.util.AppPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    static AppPreference prefs() {
        return new AppPreference(RuntimeEnvironment.getApplication());
    }

    /** Plays the video as the list does and runs the started service until the player is ready. */
    static KK_FlotingPlyer_ChatHeadService play(String youtubeId, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KK_FlotingPlyer_VideoAdapter.play(app, new FeedItem(youtubeId, new Snippet(title)));
        KK_FlotingPlyer_ChatHeadService s = Robolectric.buildService(KK_FlotingPlyer_ChatHeadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        return s;
    }

    static void ready(KK_FlotingPlyer_ChatHeadService s) throws Exception {
        TestServer.waitUntil(() -> s.player.getPlaybackState() == ExoPlayer.STATE_READY);
    }

    @Test
    public void floatingWindowPlaysStoredQualityMovesMutesAndExpands() throws Exception {
        prefs().setGeneralSettings(prefs().getGeneralSettings().setPopupPlayerSizeSelectedIndex(2).setPlaybackQuality(36)).apply();
        KK_FlotingPlyer_ChatHeadService s = play("dQ7vK2mXpL4", "Pop Hits Live Session");
        ready(s);
        assertTrue(s.rootFloatingLayout.isAttachedToWindow());
        Point size = new Point();
        s.windowManager.getDefaultDisplay().getSize(size);
        int width = (int) (Math.min(size.x, size.y) * 0.7f);
        assertEquals(width, s.rootFloatingLayout.findViewById(R.id.floatingPlayerContainer).getLayoutParams().width);
        assertEquals(width * 9 / 16, s.rootFloatingLayout.findViewById(R.id.floatingPlayerFrameLayout).getLayoutParams().height);
        assertEquals("Pop Hits Live Session", ((TextView) s.rootFloatingLayout.findViewById(R.id.floatingPlayerTitleTextView)).getText().toString());
        assertEquals(2000, s.player.getDuration()); // v_240.mp4, itag 36
        assertEquals(36, prefs().getGeneralSettings().getPlaybackQuality());

        s.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        s.rootFloatingLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 80, 0));
        System.out.println("XX " + s.floatingParams.x + " " + s.floatingParams.y + " " + s.rootFloatingLayout.getLayoutParams());

        s.rootFloatingLayout.findViewById(R.id.floatingToggleVolume).performClick();
        assertEquals(0f, s.player.getVolume(), 0);
        s.rootFloatingLayout.findViewById(R.id.floatingToggleVolume).performClick();
        assertEquals(1f, s.player.getVolume(), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        s.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KK_FLotingPlyer_VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayerState state = next.getParcelableExtra(KK_FLotingPlyer_VideoPlayerActivity.ARG_VIDEO_PLAYER_STATE);
        assertEquals(1200, state.getSeekPoint());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void screenOffPauses() throws Exception {
        KK_FlotingPlyer_ChatHeadService s = play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos");
        ready(s);
        assertTrue(s.player.getPlayWhenReady());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.player.getPlayWhenReady());
    }

    @Test
    public void wifi() throws Exception {
        KK_FlotingPlyer_ChatHeadService s = play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos");
        System.out.println("WIFI " + s.isWifiAvailable());
    }
}
