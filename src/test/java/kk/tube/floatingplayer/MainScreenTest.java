/*
 * Robolectric tests cover the main activity. They check its four tabs and their fragments across
 * recreation and restart, playing a popular video, search, the overlay-permission dialog, the
 * rating dialog, and the back-to-exit path through the ad activity. The static helpers main, title
 * and assertPlays are also used by BrowseTest. assertPlays checks that a tap both starts the
 * floating player service and makes the tapped row the active feed item in the database. Dialog
 * buttons are pressed through click, which idles the main looper so the button's effects have run
 * before the next assertion.
 */
package kk.tube.floatingplayer;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import kk.tube.floatingplayer.ads.AdActivityFirst;
import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_ExitActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_SearchActivity;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_MyAccountFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_NewFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_PopularFragment;
import kk.tube.floatingplayer.util.AppPreference;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    static KK_FLotingPlyer_MainActivity main() {
        return Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class).setup().get();
    }

    static String title(RecyclerView list, int row) {
        // Each row is itself a TextView, so the title is the row's own text.
        return ((TextView) list.getChildAt(row)).getText().toString();
    }

    /** Taps the row and checks the floating player starts on that video. */
    static void assertPlays(RecyclerView list, int row, String youtubeId) {
        String title = title(list, row);
        list.getChildAt(row).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(KK_FlotingPlyer_ChatHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The one-slot array lets the anonymous callback hand the item out. The lookup must answer
        // before the assertions, or active[0] stays null.
        final FeedItem[] active = new FeedItem[1];
        // The active id that the tap stored in AppPreference is looked up in the feed database, to
        // compare its id and title with the tapped row.
        FeedDbSource.getInstance(app).getVideoFeedItem(new AppPreference(app).getActiveFeedId(), new FeedDb.CallbackLoadData<FeedItem>() {
            public void onSuccess(FeedItem item) {
                active[0] = item;
            }

            public void onDataNotAvailable() {
            }
        });
        assertEquals(youtubeId, active[0].getYoutubeId());
        assertEquals(title, active[0].getSnippet().getTitle());
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void assertTab(KK_FLotingPlyer_MainActivity m, int position, String tag) {
        assertEquals(position, ((TabLayout) m.findViewById(R.id.tabs)).getSelectedTabPosition());
        // isVisible requires the fragment to be added and not hidden, since the tabs show and hide
        // fragments found by tag.
        assertTrue(m.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    }

    @Test
    public void tabsShowTheirFragmentAndTheShownTabSurvivesRecreation() {
        ActivityController<KK_FLotingPlyer_MainActivity> c = Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class).setup();
        TabLayout tabs = c.get().findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        assertTab(c.get(), 1, KK_FlotingPlyer_NewFragment.TAG);
        // recreate destroys and rebuilds the activity. The selected tab and the shown fragment
        // must come back from saved state, while the Popular fragment stays hidden.
        assertTab(c.recreate().get(), 1, KK_FlotingPlyer_NewFragment.TAG);
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag(KK_FlotingPlyer_PopularFragment.TAG).isHidden());

        ((TabLayout) c.get().findViewById(R.id.tabs)).getTabAt(2).select();
        // restartActivity finishes this instance and starts a new one; the fresh activity built
        // from that intent must reopen tab 2.
        c.get().restartActivity();
        assertTrue(c.get().isFinishing());
        Intent restart = shadowOf(c.get()).getNextStartedActivity();
        KK_FLotingPlyer_MainActivity m = Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class, restart).setup().get();
        assertTab(m, 2, KK_FlotingPlyer_MyAccountFragment.TAG);
    }

    @Test
    public void tappingAPopularVideoPlaysItInTheFloatingPlayer() throws Exception {
        final RecyclerView list = main().findViewById(R.id.list);
        TestServer.waitUntil(() -> list.getChildCount() > 1);
        assertPlays(list, 1, "Zx8Lm2NcVb5");
    }

    @Test
    public void submittedSearchOpensItsResultsAndAnEmptyQueryNothing() throws Exception {
        KK_FLotingPlyer_MainActivity m = main();
        // An empty query is consumed (returns true) without starting any activity.
        assertTrue(m.onQueryTextSubmit(""));
        assertNull(shadowOf(m).getNextStartedActivity());

        ((SearchView) MenuItemCompat.getActionView(shadowOf(m).getOptionsMenu().findItem(R.id.search))).setQuery("jazz", true);
        Intent search = shadowOf(m).getNextStartedActivity();
        assertEquals(KK_FLotingPlyer_SearchActivity.class.getName(), search.getComponent().getClassName());
        final RecyclerView list = Robolectric.buildActivity(KK_FLotingPlyer_SearchActivity.class, search).setup().get().findViewById(R.id.list);
        TestServer.waitUntil(() -> list.getChildCount() > 0);
        // The jazz search returns two results, with the first one titled as checked below.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Late Night Jazz Piano", title(list, 0));
    }

    @Test
    public void withoutOverlayPermissionResumeAsksToOpenSettingsOrExit() {
        // With overlay drawing denied, the resume in setup shows the dialog. Its positive button
        // opens the system overlay permission screen for this package.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<KK_FLotingPlyer_MainActivity> c = Robolectric.buildActivity(KK_FLotingPlyer_MainActivity.class).setup();
        click(BUTTON_POSITIVE);
        Intent settings = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:kk.tube.floatingplayer", settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The dialog count before and after shows that a pause and resume with the permission
        // granted shows no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        c.pause().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        ShadowSettings.setCanDrawOverlays(false);
        c.pause().resume();
        click(BUTTON_NEGATIVE);
        // The negative button finishes the activity.
        assertTrue(c.get().isFinishing());
    }

    /**
     * The first main() must show no dialog, because the rating dialog appears only on the second
     * start. The RatingBar is found as the second child of the first child of the custom panel.
     */
    static KK_FLotingPlyer_MainActivity rate(int stars) {
        main();
        assertNull(ShadowDialog.getLatestDialog());
        KK_FLotingPlyer_MainActivity m = main();
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        ((RatingBar) ((ViewGroup) custom.getChildAt(0)).getChildAt(1)).setRating(stars);
        click(BUTTON_POSITIVE);
        return m;
    }

    @Test
    public void rateOnSecondStartSendsLowRatingsToFeedbackMailAndHighOnesToTheStore() {
        ShadowSettings.setCanDrawOverlays(true);
        KK_FLotingPlyer_MainActivity m = rate(3);
        // After 3 stars, a second dialog follows; its positive button opens a mail compose screen
        // with one recipient.
        click(BUTTON_POSITIVE);
        Intent mail = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("com.google.android.gm/.ComposeActivityGmail", mail.getComponent().flattenToShortString());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Clears the preferences the rating dialog keeps, and resets dialog tracking, so the next
        // rate() again sees a first and then a second start.
        RuntimeEnvironment.getApplication().getSharedPreferences("five_stars_dialog", 0).edit().clear().commit();
        ShadowDialog.reset();
        m = rate(4);
        // 4 stars go straight to the store page, with no second dialog.
        assertEquals("play.google.com", shadowOf(m).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void backShowsTheExitAdThenClosesTheApp() {
        KK_FLotingPlyer_MainActivity m = main();
        m.onBackPressed();
        Intent ad = shadowOf(m).getNextStartedActivity();
        assertEquals(AdActivityFirst.class.getName(), ad.getComponent().getClassName());
        // The ad intent must carry CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, ad.getFlags());

        AdActivityFirst a = Robolectric.buildActivity(AdActivityFirst.class, ad).setup().get();
        // Idling lets work posted by the ad activity run before its started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertEquals(KK_FLotingPlyer_ExitActivity.class.getName(), exit.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flag bits are checked; other bits may also be set.
        assertEquals(flags, exit.getFlags() & flags);
        // The exit activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(KK_FLotingPlyer_ExitActivity.class, exit).setup().get().isFinishing());
    }
}
