/*
 * Hosts the main tabbed screen, where a tab bar switches among fragments kept in one container and
 * a search box opens the search screen. The theme pickers rewrite the theme engine configuration
 * and then relaunch the activity. The active fragment's tag and its tab position live in a
 * MainActivityState that is saved with the instance state and carried in the relaunch intent, so a
 * restart reopens the same tab. A search submission may first show an interstitial ad, whose close
 * callback does the navigation using a query held in a static field. On every resume the overlay
 * permission is checked, and a blocking dialog appears until it is granted.
 */
package kk.tube.floatingplayer.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ads.AdActivityFirst;
import kk.tube.floatingplayer.ads.KK_FLotingPlyer_Const;
import kk.tube.floatingplayer.model.MainActivityState;
import kk.tube.floatingplayer.model.youtube.category.CategoryItem;
import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_CategoryFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_GenresListFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_MyAccountFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_NewFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_PopularFragment;
import kk.tube.floatingplayer.ui.fragment.KK_FlotingPlyer_SettingsFragment;

public class KK_FLotingPlyer_MainActivity extends KK_FLotingPlyer_BaseActivity
        implements KK_FlotingPlyer_PopularFragment.OnListFragmentInteractionListener,TabLayout.OnTabSelectedListener,KK_FlotingPlyer_GenresListFragment.OnFragmentInteractionListener,KK_FlotingPlyer_MyAccountFragment.OnFragmentInteractionListener,KK_FlotingPlyer_CategoryFragment.OnListFragmentInteractionListener,KK_FlotingPlyer_SettingsFragment.OnFragmentInteractionListener, ColorChooserDialog.ColorCallback,SearchView.OnQueryTextListener {
    /**
     * One key serves both the intent extra and the saved-instance bundle entry that hold
     * MainActivityState.
     */
    private static final String ARG_ACTIVITY_STATE = "arg_activity_state";
    public static final String GOOGLE_API_KEY ="YOUR_GOOGLE_API_KEY";
    /**
     * Set by restartActivity so that finish applies the fade only for theme restarts; finish
     * clears it again.
     */
    private boolean isRecreating = false;
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;
    private static final int TAB_POPULAR = 0;
    private static final int TAB_CATEGORIES = 1;
    private static final int TAB_GENRES = 2;
    private static final int TAB_MY_ACCOUNT = 3;
    private static final int TAB_SETTINGS = 4;
    private static final int TAB_START_INDEX = 0;
    private static final int MAX_TABS = 5;
    private Fragment popularFragment;
    private Fragment categoryFragment;
    private Fragment genresListFragment;
    private Fragment myAccountFragment;
    private Fragment settingsFragment;
    /**
     * Holds the tag and tab position of the visible fragment; showFragment writes it and setupTabs
     * restores it.
     */
    private MainActivityState mainActivityState;
    /**
     * Kept so that repeated onResume calls do not stack overlay dialogs, and so onDestroy can
     * dismiss a dialog that is still showing.
     */
    private AlertDialog overlayPermissionDialog;
    FragmentManager fragmentManager;
    private MenuItem searchViewMenuItem;
    private Banner startAppBanner;
    /**
     * Static so the ad-closed callback can open search with the query that showAd stored before
     * showing the ad.
     */
    private static String query_string;

    private LinearLayout mAdView;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, KK_FLotingPlyer_MainActivity.class);
    }

    /**
     * Relaunch intent that carries the current state, so setupTabs selects the same tab again.
     */
    public static Intent getNewActivityIntent(Context context, MainActivityState mainActivityState) {
        Intent intent = new Intent(context, KK_FLotingPlyer_MainActivity.class);
        intent.putExtra(ARG_ACTIVITY_STATE, mainActivityState);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs first because the base class registers the themes and picks the theme key there.
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_main);


        setupToolbar();
        // Needs the layout inflated above, and creates or restores mainActivityState, which later
        // callbacks rely on.
        setupTabs(savedInstanceState);
        // The action bar exists here because setupToolbar installed the toolbar as the support
        // action bar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.topbar_logo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created even when ads are off, because onDestroy calls destroy on it without a check.
        interstitialAd = new InterstitialAd(this, KK_FLotingPlyer_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        if(KK_FLotingPlyer_Const.is_Ads_Active){
            interstitialAd.loadAd();
            try{
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Reloads after each dismissal so that a fresh ad is ready for the next
                        // display.
                        interstitialAd.loadAd();
                    }
                });
            }catch(Exception e){}

        }

        // Also created when ads are off; nothing is loaded then, so isLoaded in showAd is false
        // and search opens directly.
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        if(KK_FLotingPlyer_Const.is_Ads_Active){
            try {
                mInterstitialAd1.setAdUnitId(KK_FLotingPlyer_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Closing the ad performs the search navigation that showAd deferred,
                        // using the static query, then queues the next ad.
                        startActivity(KK_FLotingPlyer_SearchActivity.getNewActivityIntent(KK_FLotingPlyer_MainActivity.this, query_string));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        MenuItemCompat.collapseActionView(searchViewMenuItem);
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                    }
                });

                requestNewInterstitial();
            }catch(Exception e){
                Log.d("ERROR",e.toString());
            }
        }

        showRatingDialog();

    }

    /**
     * Called once in onCreate and again after each close, so the next search can show a freshly
     * loaded ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd1.loadAd(adRequest);

    }


    /**
     * The library decides when the prompt appears; a rating it counts as negative, against the
     * upper bound of 3, goes through NegativeReviewHandler to showFeedbackDialog.
     */
    private void showRatingDialog(){
        new FiveStarsDialog(this, "https://play.google.com/store/apps/details?id=com.videoplayback.floatingplayer")
                .setRateText(getString(R.string.rate_dialog_message))
                .setTitle(getString(R.string.rate_dialog_title))
                .setForceMode(false)
                .setUpperBound(3)
                .setNegativeReviewListener(new NegativeReviewHandler())
                .showAfter(2);
    }

    /**
     * The dialog cannot be cancelled: the positive button starts the feedback mail, and the
     * negative button only dismisses. Any exception while building or showing it is caught, so a
     * failure here cannot end the activity.
     */
    private void showFeedbackDialog(){
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.rate_dialog_title));
            dialog.setMessage(getString(R.string.rate_dialog_feedback_text));
            dialog.setPositiveButton(R.string.dialog_button_open_settings,new SendFeedbackListener()).setNegativeButton(R.string.dialog_button_exit, new DismissClickListener());
            dialog.create();

            dialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so that a dialog still on screen does not outlive the activity window.
        if ( overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            overlayPermissionDialog.dismiss();
            overlayPermissionDialog = null;
        }
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Edits the configuration of the theme now in use, light or dark, so each theme keeps its
        // own colors.
        Config config = ATE.config(this, getATEKey());

        // The dialog's title resource tells which picker produced the color; a title matching
        // neither case still commits and restarts, with no change.
        switch (dialog.getTitle()) {
            case R.string.dialog_title_pick_accent_color:
                config.accentColor(selectedColor);
                break;

            case R.string.dialog_title_pick_primary_color:
                config.primaryColor(selectedColor);
                break;
        }

        config.commit();
        // Restarts so the theme engine applies the new colors when the activity is created again.
        restartActivity();
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }

    @Override
    public void finish() {
        super.finish();

        // Only theme restarts get the fade; an ordinary finish keeps the default animation.
        if (isRecreating) {
            overridePendingTransition(R.anim.fade_in,  R.anim.fade_out);
        }

        isRecreating = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from the overlay settings screen the dialog
        // comes back if the permission is still missing.
        verifyPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main,menu);
        super.onCreateOptionsMenu(menu);

        // Kept in a field so the search and ad callbacks can collapse the search view after they
        // navigate.
        searchViewMenuItem = menu.findItem(R.id.search);
        ((SearchView) MenuItemCompat.getActionView(searchViewMenuItem)).setOnQueryTextListener(this);
        return true;
    }


    private void verifyPermissions() {

        // Before Android M the overlay permission is granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showRequestOverlayPermissionDialog();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showRequestOverlayPermissionDialog() {
        // Skips creation while a dialog is already showing, so repeated resumes do not stack
        // dialogs.
        if ( overlayPermissionDialog == null || ! overlayPermissionDialog.isShowing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.dialog_title_overlay_permission);
            dialog.setMessage(String.format("%s %s", getString(R.string.app_name), getString(
                    R.string.dialog_desc_overlay_permission)));
            // Positive opens the system overlay settings; negative finishes the activity, and
            // since the dialog cannot be cancelled these are the only ways out.
            dialog.setPositiveButton(R.string.dialog_button_open_settings, new OpenOverlaySettingsListener()).setNegativeButton(R.string.dialog_button_exit, new ExitClickListener());

            overlayPermissionDialog = dialog.create();
            overlayPermissionDialog.show();;
        }

    }

    /**
     * Shows the given fragment and stores the state in {@code mainActivityState}
     * @param fragment Fragment to show
     * @param tag Fragment's tag
     * @param position {@param fragment}'s tab position in {@link android.support.design.widget.TabLayout}
     */
    private void showFragment(Fragment fragment, String tag, int position) {

        // The previous fragment is hidden rather than removed, so each tab keeps its view; a
        // fragment is added once under its tag and only shown after that.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The tag is empty on first launch, when there is nothing to hide.
        if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
            Fragment lastFragment = fragmentManager.findFragmentByTag(mainActivityState.getActiveFragmentTag());

            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
        }

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.contentContainer, fragment, tag);
        }

        transaction.commit();

        // State is written right after the commit so onSaveInstanceState and restartActivity see
        // the new tab.
        mainActivityState.setActiveFragmentTag(tag);
        mainActivityState.setPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so setupTabs can select the tab again after recreation; the fragment manager
        // restores the fragments themselves, and they are found by tag.
        savedInstanceState.putParcelable(ARG_ACTIVITY_STATE, mainActivityState);
    }

    private void setupTabs(Bundle savedInstanceState) {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Four tabs: popular, categories, my account, settings
        for (int i = TAB_START_INDEX; i < 4 ; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(i)));
        }

        // Kept in the field for showFragment and the color pickers, which a recreated activity may
        // reach without calling showFragment.
        fragmentManager = getSupportFragmentManager();

        // After recreation findFragmentByTag returns the restored instances, so a new fragment is
        // made only when none exists; making new ones anyway would add duplicates to the
        // container.
        popularFragment= fragmentManager.findFragmentByTag(KK_FlotingPlyer_PopularFragment.TAG);
        if (popularFragment== null) {
            popularFragment= KK_FlotingPlyer_PopularFragment.newInstance();
        }
        categoryFragment= fragmentManager.findFragmentByTag(KK_FlotingPlyer_NewFragment.TAG);
        if (categoryFragment== null) {
            categoryFragment= KK_FlotingPlyer_NewFragment.newInstance();
        }

        myAccountFragment= fragmentManager.findFragmentByTag(KK_FlotingPlyer_MyAccountFragment.TAG);
        if (myAccountFragment== null) {
            myAccountFragment= KK_FlotingPlyer_MyAccountFragment.newInstance();
        }

        settingsFragment= fragmentManager.findFragmentByTag(KK_FlotingPlyer_SettingsFragment.TAG);
        if (settingsFragment== null) {
            settingsFragment= KK_FlotingPlyer_SettingsFragment.newInstance();
        }



        // On a fresh start the state comes from the intent, as after restartActivity, or starts
        // empty.
        if (savedInstanceState == null) {
            mainActivityState = getIntent().getParcelableExtra(ARG_ACTIVITY_STATE);

            if (mainActivityState == null) {
                mainActivityState = new MainActivityState();
            }

            // The tab listener is not attached yet, so selecting the tab does not show anything
            // and showFragment is called explicitly. Example: a restart from the settings tab
            // carries position 3, so tab 3 is selected and settingsFragment is shown.
            if (!TextUtils.isEmpty(mainActivityState.getActiveFragmentTag())) {
                TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
                if (tab != null) {
                    tab.select();
                }

                switch (mainActivityState.getPosition()) {
                    case TAB_POPULAR:
                        showFragment(popularFragment, KK_FlotingPlyer_PopularFragment.TAG, TAB_POPULAR);
                        break;

                    case TAB_CATEGORIES:
                        showFragment(categoryFragment, KK_FlotingPlyer_NewFragment.TAG, TAB_CATEGORIES);
                        break;


                    case 2:
                        showFragment(myAccountFragment, KK_FlotingPlyer_MyAccountFragment.TAG, 2);
                        break;

                    case 3:
                        showFragment(settingsFragment, KK_FlotingPlyer_SettingsFragment.TAG, 3);
                        break;


                }
            } else {
                // An empty tag means a first launch, which opens on the popular tab.
                showFragment(popularFragment, KK_FlotingPlyer_PopularFragment.TAG, TAB_POPULAR);
            }



        } else {
            // Restored fragments keep their shown or hidden state, so only the tab highlight needs
            // updating and no transaction is made.
            mainActivityState = savedInstanceState.getParcelable(ARG_ACTIVITY_STATE);

            TabLayout.Tab tab = tabLayout.getTabAt(mainActivityState.getPosition());
            if (tab != null) {
                tab.select();
            }
        }

        // Attached last so that the tab selections above do not trigger showFragment a second
        // time.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Returns the custom view for the tab at the given position
     */
    private View getTabView(int position) {
        // Inflated with no parent because TabLayout attaches it as the custom view; a position
        // outside 0 to 3 gets the layout with no icon or text set.
        View tab = View.inflate(this, R.layout.customtab, null);
        ImageView tabIcon = (ImageView) tab.findViewById(R.id.tabicon);
        TextView tabLabelText = (TextView) tab.findViewById(R.id.tabtext);

        switch (position) {
            case TAB_POPULAR:
                tabIcon.setImageResource(R.drawable.drawable_popular);
                tabLabelText.setText(getString(R.string.bottom_nav_popular));
                break;

            case TAB_CATEGORIES:
                tabIcon.setImageResource(R.drawable.drawable_category);
                tabLabelText.setText(getString(R.string.bottom_nav_categories));
                break;

            case 2:
                tabIcon.setImageResource(R.drawable.drawable_my_videos);
                tabLabelText.setText(getString(R.string.bottom_nav_my_account));
                break;


            case 3:
                tabIcon.setImageResource(R.drawable.drawable_settings);
                tabLabelText.setText(R.string.bottom_nav_settings);
                break;


        }

        return tab;
    }

    @Override
    public void onListFragmentInteraction(CategoryItem item) {
        // Opens the categorised list for the tapped category, passing its id and title.
        startActivity(KK_Floting_Plyer_CategorisedActivity.getNewActivityIntent(this,item.getId(),
                item.getSnippet().getTitle()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions follow the order the tabs were added in setupTabs, so position 2 shows the
        // account fragment and 3 shows settings.
        switch (tab.getPosition()) {
            case TAB_POPULAR:
                showFragment(popularFragment, KK_FlotingPlyer_PopularFragment.TAG, TAB_POPULAR);
                break;

            case TAB_CATEGORIES:
                showFragment(categoryFragment, KK_FlotingPlyer_NewFragment.TAG, TAB_CATEGORIES);
                break;

            case 2:
                showFragment(myAccountFragment, KK_FlotingPlyer_MyAccountFragment.TAG, 2);
                break;


            case 3:
                showFragment(settingsFragment, KK_FlotingPlyer_SettingsFragment.TAG, 3);
                break;

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showPrimaryColorPicker() {
        // Preselects the active theme's current primary color; the choice arrives in
        // onColorSelection, matched by this title resource.
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_primary_color)
                .preselect(Config.primaryColor(this, getATEKey()))
                .allowUserColorInput(false)
                .show(fragmentManager);
    }

    @Override
    public void showAccentColorPicker() {
        new ColorChooserDialog.Builder(this, R.string.dialog_title_pick_accent_color)
                .preselect(Config.accentColor(this, getATEKey()))
                .allowUserColorInput(false)
                .accentMode(true)
                .show(fragmentManager);
    }

    @Override
    public void updateStatusBarColor(boolean isChecked) {

        // Changes the status bar setting of the active theme only, then restarts so the change
        // takes effect.
        ATE.config(this, getATEKey())
                .coloredStatusBar(isChecked)
                .commit();
        restartActivity();
    }

    @Override
    public void restartActivity() {
        // Set before finish runs so the fade is applied; the current state goes into the intent so
        // the new instance opens on the same tab.
        isRecreating = true;

        // Start the MainActivity again
        startActivity(getNewActivityIntent(this, mainActivityState));
        overridePendingTransition(R.anim.fade_in,  R.anim.fade_out);

        // Finish MainActivity
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submission does nothing but is still reported as handled by returning true.
        if (!TextUtils.isEmpty(query)) {

            // The ad path is taken only when online and when the floating player service is not
            // running; otherwise search opens at once.
            if (NetworkUtil.isNetworkConnected(this) && !KK_FlotingPlyer_ChatHeadService.isIsRunning()) {
                showAd(query);

            } else {
                startActivity(KK_FLotingPlyer_SearchActivity.getNewActivityIntent(this, query));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                MenuItemCompat.collapseActionView(searchViewMenuItem);
            }
        }
        return true;
    }

    private void showAd(String query) {
        // Stored before the ad shows, because the navigation happens later in onAdClosed, which
        // cannot see this parameter.
        query_string = query;
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {
            startActivity(KK_FLotingPlyer_SearchActivity.getNewActivityIntent(this, query));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            MenuItemCompat.collapseActionView(searchViewMenuItem);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the search view; a search only runs on submit.
        return false;
    }

    @Override
    public void onClickGenresItem(CategoryItem categoryItem) {
        // The category title is passed for both string arguments.
        startActivity(KK_FlotingPlyer_GenresActivity.getNewActivityIntent(KK_FLotingPlyer_MainActivity.this, categoryItem.getSnippet().getTitle(), categoryItem.getSnippet().getTitle()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    class NegativeReviewHandler implements NegativeReviewListener{

        @Override
        public void onNegativeReview(int i) {

            // Routes a negative rating to the feedback dialog.
            showFeedbackDialog();
        }
    }
    /**
     * Opens the system screen where overlay permission is granted for this package; the check in
     * onResume picks up the result.
     */
    class OpenOverlaySettingsListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Starting the settings activity
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }

    class ExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishing is the only alternative to granting the permission, since the dialog
            // cannot be cancelled.
            finish();
        }
    }

    class SendFeedbackListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {

            // Targets one mail app's compose screen by class name; startActivity throws
            // ActivityNotFoundException if that app is not installed.
            final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("plain/text");
            sendIntent.setClassName("com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
            sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { "feedback@mail.example" });
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            startActivity(sendIntent);

        }
    }

    class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    @Override
    public void onBackPressed(){
        // Does not call super; instead it opens AdActivityFirst with CLEAR_TOP, which removes any
        // activities above an existing instance of it in the task.
        Intent newIntent = new Intent(this, AdActivityFirst.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }


}
