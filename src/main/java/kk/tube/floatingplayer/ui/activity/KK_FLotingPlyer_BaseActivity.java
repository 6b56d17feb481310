/*
 * Registers a light and a dark theme configuration with the app theme engine, then picks one for
 * each launch from the user's dark-theme setting. onCreate writes any configuration that is
 * missing at the current version, then reads the preference, and getATEKey returns the matching
 * key. Subclasses call setupToolbar before either setupBackButton overload, because both use the
 * stored toolbar.
 */
package kk.tube.floatingplayer.ui.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.ATEActivity;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.util.AppPreference;

public abstract class KK_FLotingPlyer_BaseActivity extends ATEActivity {

    /**
     * Version passed to isConfigured; raising it makes both theme configurations be written again
     * with these defaults on the next launch.
     */
    private static final int ATE_CONFIG_VERSION = 1;
    private boolean isDarkTheme;
    private Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Defaults are committed only when missing, so colors the user picks later under the same
        // key are not overwritten on every start.
        if (!ATE.config(this, getString(R.string.theme_light)).isConfigured(ATE_CONFIG_VERSION)) {
            ATE.config(this, getString(R.string.theme_light))
                    .activityTheme(R.style.AppThemeLight)
                    .primaryColorRes(R.color.colorPrimary)
                    .accentColorRes(R.color.colorAccent)
                    .coloredNavigationBar(false)
                    .coloredStatusBar(true)
                    .autoGeneratePrimaryDark(true)
                    .commit();
        }
        if (!ATE.config(this, getString(R.string.theme_dark)).isConfigured(ATE_CONFIG_VERSION)) {
            ATE.config(this, getString(R.string.theme_dark))
                    .activityTheme(R.style.AppThemeDark)
                    .primaryColorRes(R.color.colorPrimaryDarkTheme)
                    .accentColorRes(R.color.colorAccentDarkTheme)
                    .coloredNavigationBar(false)
                    .autoGeneratePrimaryDark(true)
                    .coloredStatusBar(true)
                    .commit();
        }

        //apply theme
        isDarkTheme = new AppPreference(getApplicationContext()).getGeneralSettings().isDarkTheme();

        // The preference is read before super.onCreate so that getATEKey already returns the
        // chosen key if the parent asks for it while creating the activity.
        super.onCreate(savedInstanceState);
    }

    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    void setupBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Requires setupToolbar to have run first; otherwise toolbar is still null and this call
        // throws.
        toolbar.setNavigationOnClickListener(new BackNavigationListener());
    }

    void setupBackButton(@DrawableRes int res) {
        setupBackButton();
        toolbar.setNavigationIcon(res);
    }

    @Override
    public final String getATEKey() {
        return isDarkTheme ? getString(R.string.theme_dark) : getString(R.string.theme_light);
    }

    class BackNavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }
}
