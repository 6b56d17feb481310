/*
 * Robolectric tests walk from the main activity's Categories tab into the category and genre
 * screens, with the data served by TestServer. The static helpers work as a pair. categoriesTab
 * selects the second tab and flushes the main looper. open then waits for the wanted row, taps it,
 * checks which activity the captured intent targets and builds that activity from the same intent.
 * The failure test points NetworkUtil's server property first at a refused port and then at a
 * missing path, and calls TestServer.start again before anything is asserted.
 */
package kk.tube.floatingplayer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_SearchActivity;
import kk.tube.floatingplayer.ui.activity.KK_FlotingPlyer_GenresActivity;
import kk.tube.floatingplayer.ui.activity.KK_Floting_Plyer_CategorisedActivity;

import static android.os.Looper.getMainLooper;
import static kk.tube.floatingplayer.MainScreenTest.main;
import static kk.tube.floatingplayer.MainScreenTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs once per class, so every main() call in these tests starts with the server already
     * running.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** Opens the Categories tab and returns the list in the given part of it. */
    static RecyclerView categoriesTab(KK_FLotingPlyer_MainActivity m, int container) {
        ((TabLayout) m.findViewById(R.id.tabs)).getTabAt(1).select();
        // Until the main looper runs its pending work, the selected tab's fragment views are not
        // laid out and findViewById would not find the container.
        shadowOf(getMainLooper()).idle();
        return m.findViewById(container).findViewById(R.id.list);
    }

    /** Taps the row, checks it opened the activity, builds that and returns its loaded list. */
    static RecyclerView open(KK_FLotingPlyer_MainActivity m, RecyclerView list, int row, Class<? extends android.app.Activity> activity) throws Exception {
        // Rows arrive asynchronously from the server, and getChildAt(row) would be null if tapped
        // before getChildCount passes row.
        TestServer.waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent so the extras set by the tapped row reach
        // it; setup runs create, start and resume.
        final RecyclerView videos = Robolectric.buildActivity(activity, intent).setup().get().findViewById(R.id.list);
        TestServer.waitUntil(() -> videos.getChildCount() > 0);
        return videos;
    }

    @Test
    public void aCategoryListsOnlyItsVideosAndATapPlays() throws Exception {
        KK_FLotingPlyer_MainActivity m = main();
        RecyclerView categories = categoriesTab(m, R.id.categoryContainer);
        RecyclerView videos = open(m, categories, 1, KK_Floting_Plyer_CategorisedActivity.class);
        // Checked after the tap because the list stays bound; row 1 is the second category.
        assertEquals("Music", title(categories, 1));
        assertEquals(6, videos.getAdapter().getItemCount());
        MainScreenTest.assertPlays(videos, 1, "aB3kR9tYwQ1");
    }

    @Test
    public void aGenreListsTheVideosFoundForIt() throws Exception {
        KK_FLotingPlyer_MainActivity m = main();
        RecyclerView videos = open(m, categoriesTab(m, R.id.genresContainer), 1, KK_FlotingPlyer_GenresActivity.class);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("Classic Rock Guitar Solos", title(videos, 0));
    }

    @Test
    public void aFailedLoadLeavesTheListsEmpty() throws Exception {
        // Binding to port 0 lets the OS choose a free port, and closing the socket at once leaves
        // a port that refuses connections.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        List<RecyclerView> lists = new ArrayList<>();
        String server = TestServer.start();
        try {
            // Two kinds of failure are tried: a refused connection, and a reachable server asked
            // for a path it does not serve.
            for (String bad : new String[]{"http://127.0.0.1:" + closed, server + "/missing"}) {
                System.setProperty(NetworkUtil.SERVER_PROPERTY, bad);
                KK_FLotingPlyer_MainActivity m = main();
                lists.add(m.findViewById(R.id.list));
                lists.add(categoriesTab(m, R.id.categoryContainer));
            }
        } finally {
            // TestServer.start is called again in finally, so the later search load, and later
            // tests, use the working server even if main() throws.
            TestServer.start();
        }
        // This search load against the restored server acts as a barrier: once its rows appear,
        // the earlier failed loads have had time to deliver anything they would.
        final RecyclerView loaded = Robolectric.buildActivity(KK_FLotingPlyer_SearchActivity.class,
                KK_FLotingPlyer_SearchActivity.getNewActivityIntent(RuntimeEnvironment.getApplication(), "jazz")).setup().get().findViewById(R.id.list);
        TestServer.waitUntil(() -> loaded.getChildCount() > 0);
        for (RecyclerView list : lists) {
            assertEquals(0, list.getChildCount());
        }
    }
}
