/*
 * Robolectric tests of the settings tab of the main activity. They cover the dark-theme switch,
 * the accent and primary colour pickers, the coloured status bar switch and the playback switches
 * and spinner. Theme changes are checked on the activity that replaces the finished one. Colours
 * are read back through Config under the activity's ATE key, and playback values through
 * AppPreference, so each test depends on what the previous screen stored.
 */
package kk.tube.floatingplayer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.widget.Spinner;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_MainActivity;
import kk.tube.floatingplayer.util.AppPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        // Creates the shared test server once and sets the system property the app reads for its
        // server address; later calls from other classes reuse the same server.
        TestServer.start();
    }

    /**
     * A theme change finishes the activity and starts a new main activity. This asserts the
     * finish, then builds that started intent into a live activity through AccountTest.open, so
     * assertions see the restarted state.
     */
    private static KK_FLotingPlyer_MainActivity restarted(KK_FLotingPlyer_MainActivity main) {
        assertTrue(main.isFinishing());
        return AccountTest.open(KK_FLotingPlyer_MainActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Casts without a check, so id must name a SwitchCompat in the current layout.
     */
    private static boolean checked(KK_FLotingPlyer_MainActivity main, int id) {
        return ((SwitchCompat) main.findViewById(id)).isChecked();
    }

    @Test
    public void darkThemeSwitchRestartsTheSettingsTabInTheDarkTheme() {
        // Index 3 opens the tab holding the settings views clicked below.
        KK_FLotingPlyer_MainActivity main = AccountTest.mainOnTab(3);
        main.findViewById(R.id.switchDarkTheme).performClick();

        KK_FLotingPlyer_MainActivity dark = restarted(main);
        TypedValue primary = new TypedValue();
        // Passing true resolves references, so primary.data holds the colour value itself,
        // compared with the dark theme's primary colour resource.
        dark.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDarkTheme), primary.data);
        // isShown proves the restarted activity reopened on the settings tab, not on its first
        // tab.
        assertTrue(dark.findViewById(R.id.switchDarkTheme).isShown());
        assertTrue(checked(dark, R.id.switchDarkTheme));
    }

    /**
     * Clicking the row opens a ColorChooserDialog, and idling the main looper lets its fragment
     * transaction run so findVisible can find it. The selection is then delivered to the activity
     * as the dialog would deliver it. The lookup uses TAG_PRIMARY whichever row was clicked.
     */
    private static void pick(KK_FLotingPlyer_MainActivity main, int row, int color) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onColorSelection(ColorChooserDialog.findVisible(main.getSupportFragmentManager(), ColorChooserDialog.TAG_PRIMARY), color);
    }

    @Test
    public void coloursAndStatusBarGoToTheThemeConfigAndShowAfterRestart() {
        KK_FLotingPlyer_MainActivity main = AccountTest.mainOnTab(3);
        pick(main, R.id.accentColor, Color.GREEN);
        pick(main, R.id.primaryColor, Color.RED);
        main.findViewById(R.id.switchColoredStatusBar).performClick();
        // The accent colour is stored under the ATE key at once, before any restart.
        assertEquals(Color.GREEN, Config.accentColor(main, main.getATEKey()));

        KK_FLotingPlyer_MainActivity next = restarted(main);
        // The restarted activity paints its Toolbar background with the stored primary colour, so
        // red shows here.
        assertEquals(Color.RED, ((ColorDrawable) next.findViewById(R.id.toolbar).getBackground()).getColor());
        // The click turned the coloured status bar off, so the bar is black instead of a dark
        // primary.
        assertEquals(Color.BLACK, next.getWindow().getStatusBarColor());
        assertFalse(checked(next, R.id.switchColoredStatusBar));
    }

    @Test
    public void colourPickerOpensOnTheSettingsTabRestoredAfterRecreation() {
        // recreate() destroys and rebuilds the activity, checking that the colour rows still open
        // their picker after state restoration.
        KK_FLotingPlyer_MainActivity main = AccountTest.mainControllerOnTab(3).recreate().get();
        pick(main, R.id.accentColor, Color.BLUE);
        assertEquals(Color.BLUE, Config.accentColor(main, main.getATEKey()));
    }

    @Test
    public void playbackSettingsSurviveANewActivity() {
        KK_FLotingPlyer_MainActivity main = AccountTest.mainOnTab(3);
        AppPreference preference = new AppPreference(main);
        // Saved meanwhile by a player: must be kept.
        preference.setGeneralSettings(preference.getGeneralSettings().setPlaybackQuality(22)).apply();
        // Each click flips a switch and is expected to save the general settings right away.
        main.findViewById(R.id.switchWifiOnly).performClick();
        main.findViewById(R.id.switchAutoPlay).performClick();
        ((Spinner) main.findViewById(R.id.spinnerPopupSize)).setSelection(3);
        // Runs queued main-thread work, such as the spinner's selection callback, before a new
        // activity reads the settings.
        shadowOf(Looper.getMainLooper()).idle();

        main = AccountTest.mainOnTab(3); // shows the saved values
        assertTrue(checked(main, R.id.switchWifiOnly));
        // Both switches show the opposite of their earlier state, since each was clicked once.
        assertFalse(checked(main, R.id.switchAutoPlay));
        assertEquals(3, ((Spinner) main.findViewById(R.id.spinnerPopupSize)).getSelectedItemPosition());
        // The quality written by other code survives, so the screen's writes must merge into the
        // stored settings rather than overwrite them with values read earlier.
        assertEquals(22, preference.getGeneralSettings().getPlaybackQuality());
    }
}
