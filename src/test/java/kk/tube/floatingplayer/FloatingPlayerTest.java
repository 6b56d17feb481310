/*
 * Robolectric tests cover the floating video player service. A tap goes through the adapter's
 * static play, and the helpers then build KK_FlotingPlyer_ChatHeadService by hand from the
 * captured start intent. The helpers read and write general settings through AppPreference, move
 * the main looper's clock forward with idle so playback time passes, and wait for the ExoPlayer to
 * reach the ready state. The tests check window sizing and dragging, mute, expanding to the
 * full-screen player, advancing through the feed-database queue, screen-off pause, Wi-Fi-only
 * play, the stream-error reset, and the ordering of streams and queue items.
 */
package kk.tube.floatingplayer;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.AppGeneralSettings;
import kk.tube.floatingplayer.model.VideoPlayerState;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_VideoPlayerActivity;
import kk.tube.floatingplayer.ui.adapter.KK_FlotingPlyer_VideoAdapter;
import kk.tube.floatingplayer.util.AppPreference;
import kk.tube.floatingplayer.util.youtube.PlayBackHelper;
import kk.tube.floatingplayer.util.youtube.VideoStream;

import static android.os.Looper.getMainLooper;
import static com.google.android.exoplayer2.ExoPlayer.STATE_READY;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppPreference prefs() {
        return new AppPreference(app());
    }

    static AppGeneralSettings settings() {
        return prefs().getGeneralSettings();
    }

    /**
     * The settings are written through apply on what setGeneralSettings returns, so a following
     * settings() call reads the saved values.
     */
    static void save(AppGeneralSettings settings) {
        prefs().setGeneralSettings(settings).apply();
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs every task that falls due
     * within that window; this is how the tests make playback time pass.
     */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays the video as the list does, and runs the service it starts. */
    static KK_FlotingPlyer_ChatHeadService play(String youtubeId, String title) {
        KK_FlotingPlyer_VideoAdapter.play(app(), new FeedItem(youtubeId, new Snippet(title)));
        return startedService();
    }

    static KK_FlotingPlyer_ChatHeadService startedService() {
        // Robolectric does not run started services itself. The next started-service intent is
        // taken from the shadow application, then the service is created and given onStartCommand
        // with flags 0 and start id 1.
        return Robolectric.buildService(KK_FlotingPlyer_ChatHeadService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
    }

    static KK_FlotingPlyer_ChatHeadService ready(KK_FlotingPlyer_ChatHeadService s) throws Exception {
        // player is read straight from the service's field; the test polls its state until the
        // chosen stream is prepared.
        TestServer.waitUntil(() -> s.player.getPlaybackState() == STATE_READY);
        return s;
    }

    /** Plays 1200 ms in the floating window, then taps expand: the full-screen player's intent. */
    static Intent expand(KK_FlotingPlyer_ChatHeadService s) throws Exception {
        ready(s);
        // Playing 1200 ms before the tap means the seek point handed to the full-screen player
        // should be close to 1200.
        idle(1200);
        s.rootFloatingLayout.findViewById(R.id.floatingExpandButton).performClick();
        // The service must have stopped itself as part of expanding, before the activity intent is
        // read.
        assertTrue(shadowOf(s).isStoppedBySelf());
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void floatingWindowPlaysStoredQualityMovesMutesAndExpands() throws Exception {
        // Size index 2 and quality 36 are stored before play, so the service sees them when it
        // starts.
        save(settings().setPopupPlayerSizeSelectedIndex(2).setPlaybackQuality(36));
        KK_FlotingPlyer_ChatHeadService s = ready(play("dQ7vK2mXpL4", "Pop Hits Live Session"));
        View root = s.rootFloatingLayout;
        assertTrue(root.isAttachedToWindow());
        Point size = new Point();
        s.windowManager.getDefaultDisplay().getSize(size);
        // For size index 2 the test expects 70% of the shorter screen side. For example, a 480x800
        // display gives 336 px wide and a frame of 336*9/16 = 189 px high.
        int width = (int) (Math.min(size.x, size.y) * 0.7f);
        assertEquals(width, root.findViewById(R.id.floatingPlayerContainer).getLayoutParams().width);
        assertEquals(width * 9 / 16, root.findViewById(R.id.floatingPlayerFrameLayout).getLayoutParams().height);
        assertEquals("Pop Hits Live Session", ((TextView) root.findViewById(R.id.floatingPlayerTitleTextView)).getText().toString());
        assertEquals(2000, s.player.getDuration()); // v_240.mp4, the stream of itag 36
        // The stored quality stays at 36 because that stream played.
        assertEquals(36, settings().getPlaybackQuality());

        // A down at (100,100) followed by a move to (130,80) drags by +30 in x and -20 in y; the
        // test expects the window params to end at x 46, y 80.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 80, 0));
        assertEquals(46, s.floatingParams.x);
        assertEquals(80, s.floatingParams.y);

        // Each tap toggles the volume: 0 after the first tap, back to 1 after the second.
        root.findViewById(R.id.floatingToggleVolume).performClick();
        assertEquals(0f, s.player.getVolume(), 0);
        root.findViewById(R.id.floatingToggleVolume).performClick();
        assertEquals(1f, s.player.getVolume(), 0);

        Intent intent = expand(s);
        assertEquals(KK_FLotingPlyer_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerState state = intent.getParcelableExtra(KK_FLotingPlyer_VideoPlayerActivity.ARG_VIDEO_PLAYER_STATE);
        // The 100 ms tolerance absorbs looper timing around the 1200 ms of idling.
        assertEquals(1200, state.getSeekPoint(), 100);
    }

    @Test
    public void atTheEndPlaysTheNextVideoOfTheQueueUnlessAutoPlayIsOff() throws Exception {
        // Items saved after the first play are expected to be queued after it, in the order of
        // their insert ids.
        FeedDb db = FeedDbSource.getInstance(app());
        KK_FlotingPlyer_ChatHeadService s = play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos");
        long second = db.saveVideoFeedItem(new FeedItem("aB3kR9tYwQ1", new Snippet("Summer Pop Anthems Mix")));
        long third = db.saveVideoFeedItem(new FeedItem("Pn6Yc1RuOa9", new Snippet("Late Night Jazz Piano")));
        ready(s);
        // 3100 ms passes the end of a 3000 ms stream, so the next queued item should load; ready
        // then waits for it to prepare.
        idle(3100);
        ready(s);
        assertEquals("Summer Pop Anthems Mix", s.floatingPlayerTitleTextView.getText().toString());
        // The active feed id moves to the second saved row's id, which ties the queue to insert
        // order.
        assertEquals(second, prefs().getActiveFeedId());
        assertEquals(3000, s.player.getDuration()); // itag 18 absent: the best, 720p
        idle(3100);
        ready(s);
        assertEquals(third, prefs().getActiveFeedId());
        // The service is still running while the third and last item plays.
        assertFalse(shadowOf(s).isStoppedBySelf());
        idle(3100); // end of the queue
        assertTrue(shadowOf(s).isStoppedBySelf());

        // With autoplay off, the end of the first video stops the service even though a next item
        // is saved.
        save(settings().setAutoPlay(false));
        KK_FlotingPlyer_ChatHeadService off = play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos");
        db.saveVideoFeedItem(new FeedItem("aB3kR9tYwQ1", new Snippet("Summer Pop Anthems Mix")));
        ready(off);
        idle(3100);
        assertTrue(shadowOf(off).isStoppedBySelf());
    }

    @Test
    public void screenOffPausesAndCloseStops() throws Exception {
        KK_FlotingPlyer_ChatHeadService s = ready(play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos"));
        assertTrue(s.player.getPlayWhenReady());
        // The broadcast is delivered through the main looper; idle(0) runs it without moving the
        // clock.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(s.player.getPlayWhenReady());
        s.rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton).performClick();
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    static void network(int type) {
        // Replaces the shadow ConnectivityManager's active network with a connected one of the
        // given type, so the service's network check sees that type.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiOnlyPlaysOnlyOnWifi() throws Exception {
        save(settings().setWifiOnlyPlay(true));
        network(ConnectivityManager.TYPE_MOBILE);
        KK_FlotingPlyer_ChatHeadService s = play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos");
        // With Wi-Fi-only set and a mobile network, the service stops itself right after starting
        // and shows the Wi-Fi toast.
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(app().getString(R.string.toast_connect_to_wifi_to_play_videos), ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        assertFalse(shadowOf(ready(play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos"))).isStoppedBySelf());
    }

    @Test
    public void badStreamResetsTheStoredQualityAndStops() throws Exception {
        // Quality 18 is stored first, so the later -1 shows that the failure reset it.
        save(settings().setPlaybackQuality(18));
        KK_FlotingPlyer_ChatHeadService s = play("Xr0Ee4BrKn1", "Broken Upload Test");
        // The failure arrives asynchronously, so the test waits for stopSelf instead of checking
        // at once.
        TestServer.waitUntil(() -> shadowOf(s).isStoppedBySelf());
        assertEquals(-1, settings().getPlaybackQuality());
        assertEquals(app().getString(R.string.toast_failed_to_load_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamChoiceAndQueueOrder() {
        Map<Integer, VideoStream> streams = new HashMap<>();
        String[] resolutions = {"360p", "144p", "720p", "240p"};
        int[] itags = {18, 17, 22, 36};
        // Map keys are itags. HashMap ordering does not matter here because the helper sorts the
        // streams itself.
        for (int i = 0; i < 4; i++) streams.put(itags[i], new VideoStream(itags[i], "u", resolutions[i]));
        List<String> order = new ArrayList<>();
        for (VideoStream s : PlayBackHelper.getSortedStreamList(streams)) order.add(s.getResolution());
        // Sorted best first by resolution.
        assertEquals("[720p, 360p, 240p, 144p]", order.toString());
        // A stored itag that is present (36) is returned as is. 37 is absent, so the best stream,
        // 22 at 720p, is returned instead.
        assertEquals(36, PlayBackHelper.getSelectedMediaStream(streams, 36).getId());
        assertEquals(22, PlayBackHelper.getSelectedMediaStream(streams, 37).getId());

        FeedDb db = FeedDbSource.getInstance(app());
        long first = db.saveVideoFeedItem(new FeedItem("a", new Snippet("A")));
        long second = db.saveVideoFeedItem(new FeedItem("b", new Snippet("B")));
        List<Object> found = new ArrayList<>();
        FeedDb.CallbackLoadData<FeedItem> callback = new FeedDb.CallbackLoadData<FeedItem>() {
            public void onSuccess(FeedItem item) { found.add(item.getLocalId()); }
            public void onDataNotAvailable() { found.add("none"); }
        };
        // found is read right after these calls, so both callback answers are expected to arrive
        // synchronously.
        db.getNextVideoFeedItem(first, callback);
        db.getNextVideoFeedItem(second, callback);
        // The item after first is second. Nothing follows second, so onDataNotAvailable adds
        // "none".
        assertEquals("[" + second + ", none]", found.toString());
    }
}
