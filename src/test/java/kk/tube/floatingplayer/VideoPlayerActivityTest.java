/*
 * Robolectric tests of the full-screen video activity against the test server's streams. They
 * cover resuming at a floating player's seek point, switching quality, muting, and handing
 * playback back to the chat-head service. They also cover taking a new intent, moving to the next
 * queued item when a stream ends, and finishing when Wi-Fi-only is set without Wi-Fi. Setup goes
 * through the statically imported FloatingPlayerTest helpers, and the tests rely on stored
 * preferences such as the active feed id and general settings. Loaded streams are told apart by
 * their duration, which ready waits on.
 */
package kk.tube.floatingplayer;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.VideoPlayerState;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_ExitActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_VideoPlayerActivity;

import static com.google.android.exoplayer2.ExoPlayer.STATE_READY;
import static kk.tube.floatingplayer.FloatingPlayerTest.*;
import static kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_VideoPlayerActivity.ARG_VIDEO_PLAYER_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Reads the private player field by reflection, then idles until the player is ready with the
     * expected duration. Matching the duration is what shows which stream is loaded: 3000 ms here
     * at the start, 2000 ms after choosing the third quality entry.
     */
    static SimpleExoPlayer ready(KK_FLotingPlyer_VideoPlayerActivity a, long duration) throws Exception {
        SimpleExoPlayer p = ReflectionHelpers.getField(a, "player");
        TestServer.waitUntil(() -> p.getPlaybackState() == STATE_READY && p.getDuration() == duration);
        return p;
    }

    @Test
    public void playsFromTheSeekPointSwitchesQualityMutesAndGoesBackToTheFloatingPlayer() throws Exception {
        // expand yields the intent carrying a VideoPlayerState, whose seek point is where the
        // full-screen player must start.
        Intent intent = expand(play("dQ7vK2mXpL4", "Pop Hits Live Session"));
        long seek = ((VideoPlayerState) intent.getParcelableExtra(ARG_VIDEO_PLAYER_STATE)).getSeekPoint();
        KK_FLotingPlyer_VideoPlayerActivity a = Robolectric.buildActivity(KK_FLotingPlyer_VideoPlayerActivity.class, intent).setup().get();
        SimpleExoPlayer p = ready(a, 3000); // 720p, the best
        // A 300 ms tolerance allows for playback that advanced while waiting.
        assertEquals(seek, p.getCurrentPosition(), 300);

        a.findViewById(R.id.videoQualityButton).performClick();
        // Lets the quality dialog appear before ShadowDialog reads it.
        idle(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().getChildAt(2).performClick(); // 720p, 360p, 240p
        // Confirming applies the choice: the player must load the matching stream and save the
        // quality to the general settings.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ready(a, 2000);
        // 36 is the stored quality value for the third entry.
        assertEquals(36, settings().getPlaybackQuality());
        // Switching the stream keeps the playback position.
        assertEquals(seek, p.getCurrentPosition(), 300);

        ToggleButton mute = a.findViewById(R.id.toggleVolume);
        mute.performClick();
        // Unmuting restores full volume 1, not an earlier level.
        assertEquals(0f, p.getVolume(), 0);
        mute.performClick();
        assertEquals(1f, p.getVolume(), 0);

        // Back must open the exit activity and hand playback to the chat-head service. The service
        // continues at the same point, with the chosen stream (2000 ms) and the same title.
        a.onBackPressed();
        assertEquals(KK_FLotingPlyer_ExitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Qualified because this class's own ready takes an activity, not a service.
        KK_FlotingPlyer_ChatHeadService s = FloatingPlayerTest.ready(startedService());
        assertEquals(seek, s.player.getCurrentPosition(), 300);
        assertEquals(2000, s.player.getDuration());
        assertEquals("Pop Hits Live Session", s.floatingPlayerTitleTextView.getText().toString());
    }

    @Test
    public void newIntentPlaysTheNewVideoAndScreenOffPauses() throws Exception {
        ActivityController<KK_FLotingPlyer_VideoPlayerActivity> c = Robolectric.buildActivity(
                KK_FLotingPlyer_VideoPlayerActivity.class, expand(play("Zx8Lm2NcVb5", "Classic Rock Guitar Solos"))).setup();
        ready(c.get(), 2500);
        // newIntent reuses the same activity, which must switch to the new video's 3000 ms stream
        // and retitle the action bar.
        c.newIntent(expand(play("aB3kR9tYwQ1", "Summer Pop Anthems Mix")));
        SimpleExoPlayer p = ready(c.get(), 3000);
        assertEquals("Summer Pop Anthems Mix", c.get().getSupportActionBar().getTitle());

        // The screen-off broadcast goes through the application context, so the activity must have
        // a receiver registered that pauses playback.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(p.getPlayWhenReady());
    }

    /** Makes the item active; the player gets no streams, so it loads them for the active item. */
    static Intent queued(long id) {
        prefs().setActiveFeedId(id).apply();
        VideoPlayerState state = new VideoPlayerState();
        state.setVideoId(id);
        return KK_FLotingPlyer_VideoPlayerActivity.getNewActivityIntent(app(), state);
    }

    @Test
    public void afterANewIntentTheEndPlaysTheNextItemOnce() throws Exception {
        // Three items are saved in order, and the player's queue follows that order.
        FeedDb db = FeedDbSource.getInstance(app());
        long first = db.saveVideoFeedItem(new FeedItem("Zx8Lm2NcVb5", new Snippet("Classic Rock Guitar Solos")));
        long second = db.saveVideoFeedItem(new FeedItem("aB3kR9tYwQ1", new Snippet("Summer Pop Anthems Mix")));
        long third = db.saveVideoFeedItem(new FeedItem("Pn6Yc1RuOa9", new Snippet("Late Night Jazz Piano")));
        ActivityController<KK_FLotingPlyer_VideoPlayerActivity> c = Robolectric.buildActivity(KK_FLotingPlyer_VideoPlayerActivity.class, queued(first)).setup();
        ready(c.get(), 2500);
        c.newIntent(queued(second));
        SimpleExoPlayer p = ready(c.get(), 3000);
        // Moves the clock past the 3000 ms stream's end, so the ended state triggers the next
        // item.
        idle(3100);
        // Waits for the following item's stream to load.
        TestServer.waitUntil(() -> p.getPlaybackState() == STATE_READY);
        // The active id is the third item and the activity stays open. So the end advanced the
        // queue a single step, even after the earlier new intent.
        assertEquals("Late Night Jazz Piano", c.get().getSupportActionBar().getTitle());
        assertEquals(third, prefs().getActiveFeedId());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void wifiOnlyWithoutWifiFinishes() {
        // Wi-Fi-only is saved and the network is reported as mobile before the activity is built,
        // so it finishes during setup.
        save(settings().setWifiOnlyPlay(true));
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(Robolectric.buildActivity(KK_FLotingPlyer_VideoPlayerActivity.class,
                KK_FLotingPlyer_VideoPlayerActivity.getNewActivityIntent(app(), new VideoPlayerState())).setup().get().isFinishing());
    }
}
