/*
 * Robolectric tests that drive the my account tab end to end. Each test opens the main activity on
 * a tab, taps a row, opens the activity that the tap started, and checks the list contents. They
 * also check that tapping a video starts the chat head service, and what the playing queue and the
 * active feed id hold afterwards. The static helpers chain: mainControllerOnTab builds the
 * activity, tapOnMyAccount taps a row and returns the started intent, open launches that intent,
 * and play checks and taps a list. freshQueue runs before every test, so each test builds its own
 * FeedDbSource.
 */
package kk.tube.floatingplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlayingQueueActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlaylistActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_PlaylistSubActivity;
import kk.tube.floatingplayer.util.AppPreference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The Robolectric application, used for the preference and data source checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test runs.
        TestServer.start();
    }

    /** The singleton would keep the last test's database. */
    @Before
    public void freshQueue() throws Exception {
        // Clearing the private static field by reflection makes the next getInstance call create a
        // new data source.
        Field instance = FeedDbSource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static ActivityController<KK_FLotingPlyer_MainActivity> mainControllerOnTab(int tab) {
        // setup takes the activity through create, start and resume, so its views exist.
        ActivityController<KK_FLotingPlyer_MainActivity> controller = Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class).setup();
        ((View) ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(tab).getCustomView().getParent()).performClick();
        // Runs pending main-thread work so the chosen tab's fragment is in place before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static KK_FLotingPlyer_MainActivity mainOnTab(int tab) {
        return mainControllerOnTab(tab).get();
    }

    static Intent tapOnMyAccount(int row) {
        // Tab 2 is expected to show the my account rows, which are then found through the
        // activity.
        KK_FLotingPlyer_MainActivity main = mainOnTab(2);
        main.findViewById(row).performClick();
        // Robolectric records the started intent instead of launching it; the caller opens it with
        // open.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early when the intent targets a different activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks the list's titles, taps one, checks that it plays; returns the queue. */
    List<FeedItem> play(Activity activity, int tap, String... titles) throws Exception {
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits until there is one row per expected title, because the list is filled
        // asynchronously.
        TestServer.waitUntil(() -> list.getChildCount() == titles.length);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        list.getChildAt(tap).performClick();
        // The tap must start the chat head service, which is checked by the class name of the next
        // started service.
        assertEquals(KK_FlotingPlyer_ChatHeadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<FeedItem> queue = new ArrayList<>();
        // Reads the queue after the tap, so it includes the video that was just played.
        FeedDbSource.getInstance(app).getVideoFeedItems(new FeedDb.CallbackLoadData<List<FeedItem>>() {
            public void onSuccess(List<FeedItem> data) { queue.addAll(data); }
            public void onDataNotAvailable() { }
        });
        return queue;
    }

    @Test
    public void playlistsListTheServersItemsAndPlayTheTappedOne() throws Exception {
        Activity playlists = open(KK_FLotingPlyer_PlaylistActivity.class, tapOnMyAccount(R.id.playlists));
        ListView names = (ListView) ((ViewGroup) playlists.findViewById(R.id.contentContainer)).getChildAt(0);
        // Taps the second playlist name, index 1, which the sub activity receives as its playlist
        // index.
        names.performItemClick(names.getChildAt(1), 1, 1);

        KK_FLotingPlyer_PlaylistSubActivity sub = open(KK_FLotingPlyer_PlaylistSubActivity.class, shadowOf(playlists).getNextStartedActivity());
        assertEquals("Watch later", sub.getSupportActionBar().getTitle());
        // Taps the second video; the queue's first entry must then be that video, and its local id
        // must be the active feed id.
        FeedItem played = play(sub, 1, "Rock Climbing World Cup Final", "Hip Hop Beats for Gaming", "Stop Motion Dinosaur").get(0);
        assertEquals("Wm9Xs3BvNt7", played.getYoutubeId());
        assertEquals(played.getLocalId(), new AppPreference(app).getActiveFeedId());
    }

    @Test
    public void playingQueueListsSavedVideosOldestFirstAndPlaysTheTappedOne() throws Exception {
        // The intent is taken before saving, so the three videos exist by the time the queue
        // activity is opened and loads them.
        Intent intent = tapOnMyAccount(R.id.playingQueue);
        for (String title : new String[]{"First", "Second", "Third"}) {
            FeedDbSource.getInstance(app).saveVideoFeedItem(new FeedItem(title, new Snippet(title)));
        }
        List<FeedItem> queue = play(open(KK_FLotingPlyer_PlayingQueueActivity.class, intent), 1, "First", "Second", "Third");
        // Playing a video that is already queued adds no copy, so the size stays 3.
        assertEquals(3, queue.size());
        assertEquals(queue.get(1).getLocalId(), new AppPreference(app).getActiveFeedId());
    }

    @Test
    public void unknownPlaylistAndEmptyQueueShowEmptyLists() throws Exception {
        // Intents without extras: the sub activity gets no playlist index and no videos were saved
        // in this test, so both lists must have no rows.
        for (Class<? extends Activity> type : Arrays.asList(KK_FLotingPlyer_PlaylistSubActivity.class, KK_FLotingPlyer_PlayingQueueActivity.class)) {
            assertEquals(0, ((RecyclerView) open(type, new Intent(app, type)).findViewById(R.id.list)).getChildCount());
        }
    }
}
