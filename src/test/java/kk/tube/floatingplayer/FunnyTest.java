/*
 * Robolectric tests cover the offline feed screens: a tabbed pager of album grids, an album
 * picture list whose rows have download, view and share buttons, and a video player. All of them
 * load from TestServer, whose base URL is kept in base. page switches the pager and finds the
 * page's fragment by the tag format FragmentPagerAdapter uses. ids reads the album-id text of each
 * laid-out grid child. The last test points NetworkUtil's server property at a refused port and
 * calls TestServer.start again in finally.
 */
package kk.tube.floatingplayer;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kk.tube.floatingplayer.ads.AdActivityFirst;
import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.floatingplayer.offline.Funny_AlbumViewActivity;
import kk.tube.floatingplayer.offline.Funny_MainActivity;
import kk.tube.floatingplayer.offline.Funny_PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunnyTest {

    /**
     * Base URL returned by TestServer.start; the expected picture and video URLs are built from
     * it.
     */
    static String base;

    @BeforeClass
    public static void startServer() {
        base = TestServer.start();
    }

    static RecyclerView page(Funny_MainActivity a, int pos) throws Exception {
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(pos, false);
        // The page fragment is tagged "android:switcher:<pager id>:<position>" and may not be
        // added yet right after setCurrentItem, so the test waits for it.
        TestServer.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + pos) != null);
        // The page fragment's root view is itself the RecyclerView.
        return (RecyclerView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + pos).getView();
    }

    static List<String> ids(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        // Only laid-out children are read, so ids sees the visible rows, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ids.add(((TextView) grid.getChildAt(i).findViewById(R.id.album_id)).getText().toString());
        }
        return ids;
    }

    @Test
    public void feedTabsListTheirAlbumsAndATapPlaysTheVideo() throws Exception {
        Funny_MainActivity main = Robolectric.buildActivity(Funny_MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] names = {"All", "Beauty", "LOL", "OMG", "WTF", "Cute", "Win", "Fail", "Top"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        // Tab 0 holds 11 items, not all of which need be laid out, so the adapter count is checked
        // here instead of ids.
        assertEquals(11, page(main, 0).getAdapter().getItemCount());
        assertEquals(Arrays.asList("alb301", "alb302"), ids(page(main, 3)));
        RecyclerView grid = page(main, 1);
        assertEquals(Arrays.asList("alb101", "alb102"), ids(grid));

        // The touch lands 5 px inside the first cell's top-left corner. A down and then an up 10
        // ms later make a real tap, so the grid's own touch handling is exercised instead of
        // performClick.
        float x = grid.getChildAt(0).getLeft() + 5, y = grid.getChildAt(0).getTop() + 5;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Funny_PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries the album id under "id" and the video URL under "url".
        assertEquals("alb101", play.getCharSequenceExtra("id").toString());
        String url = base + "/files/v_360.mp4";
        assertEquals(url, play.getCharSequenceExtra("url").toString());

        Funny_PlayerActivity player = Robolectric.buildActivity(Funny_PlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(url, shadowOf(video).getVideoURIString());
        // The player activity has already started the VideoView by the end of setup.
        assertTrue(video.isPlaying());

        // Back on the feed screen opens the ad activity first.
        main.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static ListView album(String id) throws Exception {
        // The album id is passed in the aId extra; "nope" in the last test is an id the server has
        // no album for.
        Funny_AlbumViewActivity a = Robolectric.buildActivity(Funny_AlbumViewActivity.class,
                new Intent().putExtra("aName", "Album").putExtra("aId", id)).setup().get();
        ListView list = a.findViewById(R.id.AlbumViewlistView);
        TestServer.waitUntil(() -> list.getAdapter() != null);
        // Robolectric does not lay out ListView children by itself; populateItems creates them so
        // getChildAt works below.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void albumListsPicturesWhoseButtonsDownloadShowAndShare() throws Exception {
        ListView list = album("alb102");
        assertEquals(3, list.getAdapter().getCount());
        String[] pics = {"/files/green.png", "/files/blue.png", "/files/red.png"};
        for (int i = 0; i < 3; i++) {
            // Each row is tagged with its picture's URL, in the order the server lists them.
            assertEquals(base + pics[i], list.getChildAt(i).getTag());
        }
        Funny_AlbumViewActivity a = (Funny_AlbumViewActivity) list.getContext();
        // Row 1 is the blue picture. As the clicks below show, its children 1, 2 and 3 are the
        // download, view and share buttons.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

        row.getChildAt(3).performClick(); // share without the permission only asks for it
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The permission request itself shows up as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity()); // no chooser

        row.getChildAt(1).performClick();
        // Download without the permission makes a new permission request and enqueues nothing.
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(0, shadowOf(dm).getRequestCount());

        // Once the permission is granted, download enqueues exactly one request, for the row's
        // picture URL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.getChildAt(1).performClick();
        assertEquals(base + pics[1], shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        row.getChildAt(2).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer dialog's content holds a drawee view; the string form of its controller
        // includes the URL being shown, which the assertion looks for.
        String shown = String.valueOf(((SimpleDraweeView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getController());
        assertTrue(shown, shown.contains(base + pics[1]));
    }

    @Test
    public void missingOrBadFeedsGiveEmptyLists() throws Exception {
        // An unknown album still gets an adapter, only with no rows; album() waits for the adapter
        // to exist.
        assertEquals(0, album("nope").getAdapter().getCount());
        // The test relies on port 1 refusing connections.
        System.setProperty(NetworkUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            Funny_MainActivity main = Robolectric.buildActivity(Funny_MainActivity.class).setup().get();
            assertEquals(0, page(main, 0).getAdapter().getItemCount());
        } finally {
            TestServer.start();
        }
    }
}
