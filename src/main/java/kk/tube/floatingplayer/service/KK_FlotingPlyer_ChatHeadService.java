/*
 * Shows a draggable floating video window above other apps and plays one feed video at a time in
 * an ExoPlayer. A start intent either carries a VideoPlayerState with resolved streams, which
 * plays at once, or falls back to the active feed id saved in preferences. That id is looked up in
 * FeedDb, resolved into stream URLs by YoutubeMediaTask and handed to prepareMedia. onCreate
 * builds and sizes the window, sets up ads and creates the player that later steps use. The shared
 * videoPlayerState carries the video id, title, streams, seek point and volume, both to the next
 * feed item and to the full-screen activity.
 */
package kk.tube.floatingplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.ads.KK_FLotingPlyer_Const;
import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.extra.AdaptiveVideoTrackSelection;
import kk.tube.floatingplayer.model.AppGeneralSettings;
import kk.tube.floatingplayer.model.VideoPlayerState;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.receiver.ScreenReceiver;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_VideoPlayerActivity;
import kk.tube.floatingplayer.util.AppPreference;
import kk.tube.floatingplayer.util.youtube.PlayBackHelper;
import kk.tube.floatingplayer.util.youtube.VideoStream;

/**
 * Acts as its own touch listener so the whole floating layout can be dragged; all window, player
 * and state fields are read and written on the main thread by the lifecycle callbacks, click
 * listeners and player callbacks below.
 */
public class KK_FlotingPlyer_ChatHeadService extends Service implements View.OnTouchListener {
    public static final String LOG_TAG = KK_FlotingPlyer_ChatHeadService.class.getSimpleName();
    // Floating window configs
    public static final int FLOATING_WINDOW_TOP_MARGIN = 100;
    /**
     * Starting x and y of the window in pixels; with TOP | LEFT gravity they are offsets from the
     * screen's top-left corner, and dragging later overwrites them in floatingParams.
     */
    public static final int FLOATING_WINDOW_LEFT_MARGIN = 16;
    /**
     * Fractions of the screen's shorter side used as the window width, picked by the INDEX
     * constants below through the popup size setting.
     */
    public static final float RATIO_WIDTH_SMALL_FLOATING_WINDOW = 0.40f;
    public static final float RATIO_WIDTH_MEDIUM_FLOATING_WINDOW = 0.50f;
    public static final float RATIO_WIDTH_BIG_FLOATING_WINDOW = 0.70f;
    public static final float RATIO_WIDTH_MAX_FLOATING_WINDOW = 0.90f;

    /**
     * Values of the popup size setting that the switch in onCreate maps to the four width ratios;
     * any other value leaves the width at the full shorter side.
     */
    public static final int INDEX_SMALL_WINDOW = 0;
    public static final int INDEX_MEDIUM_WINDOW = 1;
    public static final int INDEX_BIG_WINDOW = 2;
    public static final int INDEX_MAX_WINDOW = 3;
    // 16:9 aspect ratio
    public static final int ASPECT_RATIO_WIDTH = 1280;
    public static final int ASPECT_RATIO_HEIGHT = 720;

    /**
     * Static so callers can ask whether a floating window exists without binding; set true in
     * onCreate and false in onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * The state of the video currently shown; replaced or updated by readFromPlayingQueue, the
     * feed callbacks and the stream task, and passed on when expanding.
     */
    public VideoPlayerState videoPlayerState;
    public AppGeneralSettings appGeneralSettings;
    /**
     * Created in setupPlayer, released and set to null in onDestroy; YoutubeMediaTask checks for
     * null to tell that the service has already been torn down.
     */
    public SimpleExoPlayer player;
    public FeedDb feedDb;
    public WindowManager windowManager;
    /**
     * Shared between onCreate, which sets the initial position, and onTouch, which moves the
     * window by changing x and y and re-applying these params.
     */
    public WindowManager.LayoutParams floatingParams;

    public View rootFloatingLayout;
    public TextView floatingPlayerTitleTextView;
    public SimpleExoPlayerView floatingExoPlayerView;
    public ToggleButton floatingToggleVolume;
    public ProgressBar floatingPlayerProgressBar;

    /**
     * Holds the last stream lookup started, so onDestroy can cancel it; each new lookup replaces
     * the reference.
     */
    public YoutubeMediaTask task;

    // The coordinates of the first touch
    public float initialTouchX;
    /**
     * Window position and raw pointer position saved at ACTION_DOWN; each ACTION_MOVE adds the
     * pointer's distance from the saved touch to the saved position.
     */
    public float initialTouchY;
    public int initialX;
    public int initialY;
    public BroadcastReceiver mReceiver;
    /**
     * Two interstitial ads; a volume tap shows whichever is loaded first, and the volume change is
     * then applied when that ad is dismissed or closed.
     */
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    public static boolean isIsRunning() {
        return isRunning;
    }

    /**
     * Starts with no state extra, so onStartCommand reads a null state and readFromPlayingQueue
     * takes the path based on the active feed id in preferences.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, KK_FlotingPlyer_ChatHeadService.class);
        context.startService(intent);
    }

    /**
     * The state is sent as a parcelable extra under the key that onStartCommand reads back.
     */
    public static void startService(Context context, VideoPlayerState videoPlayerState) {
        Intent intent = new Intent(context, KK_FlotingPlyer_ChatHeadService.class);
        intent.putExtra("arg_video_player_state", videoPlayerState);
        context.startService(intent);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Calls into the player only when the requested value differs from the current one, and
        // does nothing before setupPlayer has created the player.
        if (player != null && player.getPlayWhenReady() != playWhenReady) player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Plays a new state directly when it names a different, valid video that already has a
     * non-empty stream map; otherwise falls back to the active feed id in preferences. There, -1
     * stops the service, a different id pauses, hides the player and loads the item from FeedDb
     * asynchronously, and the same id just reveals the current playback and returns. Expects
     * onCreate to have created the player and views.
     */
    public void readFromPlayingQueue(VideoPlayerState newVideoState) {
        showProgressView();
        if (newVideoState != null && newVideoState.getVideoId() != videoPlayerState.getVideoId()  && newVideoState.getVideoId() != -1L && newVideoState.getVideoStreamMap() != null && newVideoState.getVideoStreamMap().size() > 0) {
            showProgressView();
            videoPlayerState = newVideoState;
            setTitleText(videoPlayerState.getTitle());
            // Chooses a stream from the map using the last saved quality, then stores the chosen
            // stream's id so the next video starts from the same quality.
            VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(), appGeneralSettings.getPlaybackQuality());

            // Save last played quality
            appGeneralSettings.setPlaybackQuality(videoStream.getId());
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();
            prepareMedia(Uri.parse(videoStream.getUrl()));
            // Seeks after prepare so playback resumes at the position carried in the state, for
            // example where the full-screen player left off.
            player.seekTo(videoPlayerState.getSeekPoint());
        } else {
            long currentVideoFeedId = new AppPreference(getApplicationContext()).getActiveFeedId();
            if (currentVideoFeedId == -1L) {
                // stopSelf does not return here, so the volume lines below still run on the
                // existing player before the service is destroyed.
                stopSelf();
            } else {
                // The player is paused and hidden while FeedItemCallback, loadFeedItem and
                // YoutubeMediaTask resolve the new item; the STATE_READY callback shows it again.
                if (videoPlayerState.getVideoId() != currentVideoFeedId) {
                    setPlayWhenReady(false);
                    floatingExoPlayerView.setVisibility(View.INVISIBLE);
                    videoPlayerState.setVideoId(currentVideoFeedId);
                    feedDb.getVideoFeedItem(currentVideoFeedId, new FeedItemCallback());
                } else {
                    // Same video as the one already loaded: nothing to reload, so the spinner is
                    // hidden and the volume step below is skipped.
                    hideProgressView();
                    floatingExoPlayerView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        // Mute is applied as volume 0 while the stored volume is kept in the state, and the toggle
        // is set to match so its checked state always means muted.
        if (videoPlayerState.isMuteVolume()){
            player.setVolume(0);
        }else{
            player.setVolume(videoPlayerState.getVolume());
        }

        floatingToggleVolume.setChecked(videoPlayerState.isMuteVolume());
    }

    /**
     * Copies the title and YouTube id into the state and starts the background stream lookup;
     * playback begins only in YoutubeMediaTask.onPostExecute.
     */
    public void loadFeedItem(FeedItem feedItem) {
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
        setTitleText(feedItem.getSnippet().getTitle());
        task = new YoutubeMediaTask();
        task.execute(feedItem.getYoutubeId());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = true;
        // Starts from an empty state; onStartCommand, which runs after onCreate, fills it from the
        // intent or from preferences.
        videoPlayerState = new VideoPlayerState();
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

        appGeneralSettings = new AppPreference(getApplicationContext()).getGeneralSettings();
        feedDb = FeedDbSource.getInstance(getApplicationContext());

        // TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // with the app underneath while the window still gets touches.
        floatingParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        floatingParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatingParams.x = FLOATING_WINDOW_LEFT_MARGIN;
        floatingParams.y = FLOATING_WINDOW_TOP_MARGIN;

        rootFloatingLayout = View.inflate(this, R.layout.view_floating_window_new, null);
        floatingPlayerTitleTextView = (TextView) rootFloatingLayout.findViewById(R.id.floatingPlayerTitleTextView);
        floatingExoPlayerView = (SimpleExoPlayerView) rootFloatingLayout.findViewById(R.id.videoPlayer);
        floatingToggleVolume = (ToggleButton) rootFloatingLayout.findViewById(R.id.floatingToggleVolume);
        View floatingCloseButton = rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton);
        View floatingExpandButton = rootFloatingLayout.findViewById(R.id.floatingExpandButton);
        RelativeLayout floatingPlayerContainer = (RelativeLayout) rootFloatingLayout.findViewById(R.id.floatingPlayerContainer);
        FrameLayout floatingPlayerFrameLayout = (FrameLayout) rootFloatingLayout.findViewById(R.id.floatingPlayerFrameLayout);
        floatingPlayerProgressBar = (ProgressBar) rootFloatingLayout.findViewById(R.id.progressBar1);
        View floatingPlayerTitleBarBgView = rootFloatingLayout.findViewById(R.id.floatingPlayerTitleBarBgView);


        // Calculate player height and width
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatingPlayerContainer.getLayoutParams();
        RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) floatingPlayerFrameLayout.getLayoutParams();





        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Width is based on the shorter screen side so the window fits in either orientation.
        // Example: a 1080 x 1920 screen with the medium setting gives 1080 * 0.50 = 540 pixels;
        // the compound assignment truncates the float product back to int.
        int floatingWindowWidth = Math.min(screenWidth, screenHeight);
        switch (appGeneralSettings.getPopupPlayerSizeSelectedIndex()) {
            case INDEX_SMALL_WINDOW: floatingWindowWidth *= RATIO_WIDTH_SMALL_FLOATING_WINDOW; break;
            case INDEX_MEDIUM_WINDOW: floatingWindowWidth *= RATIO_WIDTH_MEDIUM_FLOATING_WINDOW; break;
            case INDEX_BIG_WINDOW: floatingWindowWidth *= RATIO_WIDTH_BIG_FLOATING_WINDOW; break;
            case INDEX_MAX_WINDOW: floatingWindowWidth *= RATIO_WIDTH_MAX_FLOATING_WINDOW; break;
        }


                    // The Facebook interstitial is created even when ads are inactive, so
                    // VolumeClickListener can query it; it only loads and gets a listener when ads
                    // are active.
                    interstitialAd = new InterstitialAd(this, KK_FLotingPlyer_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        if (KK_FLotingPlyer_Const.is_Ads_Active) {

            interstitialAd.loadAd();
            try {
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

                    // Applies the mute change that the volume tap deferred while the ad was shown,
                    // reading the toggle's current checked state; only the unmuted branch loads
                    // the next Facebook ad.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());

                        if (videoPlayerState.isMuteVolume()) {
                            // Remembers the current volume before muting so unmuting can restore
                            // it; a stored 0 is raised to 1 so unmuting is always audible.
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(0);
                        } else {
                            if (videoPlayerState.getVolume() == 0) {
                                videoPlayerState.setVolume(1);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            interstitialAd.loadAd();
                        }
                    }


                });
            } catch (Exception e) {

            }
        }

        // Created regardless of the ads flag because VolumeClickListener calls isLoaded on it; the
        // ad unit and listener are set only when ads are active.
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);


        if (KK_FLotingPlyer_Const.is_Ads_Active) {
            try {
                mInterstitialAd1.setAdUnitId(KK_FLotingPlyer_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
                // Same deferred mute handling as the Facebook listener above, run when the Google
                // interstitial closes; the next ad is requested only in the unmuted branch.
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());

                        if (videoPlayerState.isMuteVolume()) {
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(0);
                        } else {
                            if (videoPlayerState.getVolume() == 0) {
                                videoPlayerState.setVolume(1);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            // Load the next interstitial.
                            requestNewInterstitial();
                        }
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }





        // Update measurements by layout
        params.width = floatingWindowWidth;
        // Keeps the frame at 16:9 for the chosen width. Example: width 540 gives 720 * (540 /
        // 1280f) = 303.75, cast down to 303 pixels.
        fp.height = (int) (ASPECT_RATIO_HEIGHT * (floatingWindowWidth / (float) ASPECT_RATIO_WIDTH));

        floatingPlayerFrameLayout.setLayoutParams(fp);
        floatingPlayerContainer.setLayoutParams(params);
        // Touches on the whole floating layout go to onTouch, which drags the window.
        rootFloatingLayout.setOnTouchListener(this);

        floatingCloseButton.setOnClickListener(new CloseClickListener());
        floatingToggleVolume.setOnClickListener(new VolumeClickListener());
        floatingExpandButton.setOnClickListener(new ExpandClickListener());
        // Colors the title bar with the theme engine's accent color for the dark or light theme,
        // as chosen in the general settings.
        floatingPlayerTitleBarBgView.setBackgroundColor(Config.accentColor(this, appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light)));

        // If wifi is not available then we should stop service, otherwise take necessary action and show a popup window
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_connect_to_wifi, Toast.LENGTH_SHORT).show();
            rootFloatingLayout = null;
            stopSelf();
        } else {
            try {
                ATE.themeView(getApplicationContext(), floatingPlayerProgressBar, appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light));
            } catch (Exception e) {

            }
            try {
                // A failed addView is caught so the service keeps going and still sets up its
                // player and receiver.
                windowManager.addView(rootFloatingLayout, floatingParams);
            } catch (Exception e) {
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // The receiver gets this service and is told of screen on and off; onDestroy
            // unregisters it.
            mReceiver = new ScreenReceiver(this);
            registerReceiver(mReceiver, filter);
            setupPlayer();
        }

    }

    /**
     * Loads the Google interstitial; called once at setup and again after an ad closes with sound
     * on.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

        mInterstitialAd1.loadAd(adRequest);
    }


    /**
     * Repeats the wifi-only check on every start, since a running service can receive new starts
     * after the network changes. A null intent, which a restarted sticky service can get, takes
     * the same preference-based path as a start without a state.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);


        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_connect_to_wifi_to_play_videos, Toast.LENGTH_SHORT).show();
            stopSelf();
        } else {
            if (intent != null) {
                VideoPlayerState newVideoState = intent.getParcelableExtra("arg_video_player_state");
                readFromPlayingQueue(newVideoState);
            } else {
                readFromPlayingQueue(null);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Releases the player first and nulls it so a pending YoutubeMediaTask result is ignored;
     * window removal and unregistering are wrapped because either may not have happened, for
     * example after the wifi-only stop in onCreate.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }

        try {
            windowManager.removeView(rootFloatingLayout);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }

        if (task != null) {
            // Cancelling the AsyncTask means onPostExecute is not called for it afterwards.
            task.cancel(true);
        }

        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True only when there is an active network, it is connected and its type is wifi; a null
     * active network counts as no wifi.
     */
    public boolean isWifiAvailable() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        else
            return false;
    }

    public void setupPlayer() {
        // Adaptive track selection driven by a bandwidth meter picks video tracks; the player is
        // attached to the floating view and PlayerEventListener drives the spinner, auto-play and
        // error handling.
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), new DefaultTrackSelector(new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter())), new DefaultLoadControl());
        floatingExoPlayerView.setPlayer(player);
        player.addListener(new PlayerEventListener());
    }

    /**
     * Builds a progressive media source for a single stream URL, sends requests with the app's
     * user agent, prepares the player and starts playback right away; callers must have created
     * the player in setupPlayer.
     */
    public void prepareMedia(Uri mediaUri) {
        // Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource(mediaUri, dataSourceFactory, extractorsFactory, null, null);
        // Prepare the player with the source.
        player.prepare(videoSource);
        setPlayWhenReady(true);
    }

    // Shows the title, or an empty text when there is none
    public void setTitleText(String title) {
        // TextUtils.isEmpty treats null and empty text alike, so a missing title clears the label
        // rather than showing "null".
        if (TextUtils.isEmpty(title)) {
            floatingPlayerTitleTextView.setText("");
        } else {
            floatingPlayerTitleTextView.setText(title);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = floatingParams.x;
                initialY = floatingParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                floatingParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                floatingParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                windowManager.updateViewLayout(rootFloatingLayout, floatingParams);
                break;
        }
        return false;
    }

    /**
     * Hands playback over to the full-screen activity: the player is stopped and detached, the
     * window removed, the volume and position saved in the state, and the activity started with
     * that state before the service stops.
     */
    class ExpandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            player.stop();
            floatingExoPlayerView.setPlayer(null);
            try {
                windowManager.removeView(rootFloatingLayout);
            } catch (Exception e) {
            }

            videoPlayerState.setVolume(player.getVolume());
            videoPlayerState.setSeekPoint(player.getCurrentPosition());

            try {
                startActivity(KK_FLotingPlyer_VideoPlayerActivity.getNewActivityIntent(KK_FlotingPlyer_ChatHeadService.this, videoPlayerState));
            } catch (Exception e) {
            }
            stopSelf();
        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            stopSelf();
        }
    }

    /**
     * Shows a loaded interstitial first, Facebook before Google, and leaves the mute change to
     * that ad's dismiss or close callback; only when no ad is loaded is the toggle applied at
     * once. Example: at volume 0.6, muting stores 0.6 and sets 0, and unmuting sets 0.6 again.
     */
    class VolumeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());
                    if (videoPlayerState.isMuteVolume()) {
                        videoPlayerState.setVolume(player.getVolume());
                        player.setVolume(0);
                    } else {
                        if (videoPlayerState.getVolume() == 0) {
                            videoPlayerState.setVolume(1);
                        }
                        player.setVolume(videoPlayerState.getVolume());
                    }
                }
            }
        }
    }

    public void showProgressView() {
        floatingPlayerProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        floatingPlayerProgressBar.setVisibility(View.GONE);
    }

    //region Inner class
    class PlayerEventListener implements ExoPlayer.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Settings are read again from preferences because the auto-play flag may have changed
            // since onCreate.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                final AppPreference appPreference = new AppPreference(getApplicationContext());
                appGeneralSettings = appPreference.getGeneralSettings();
                if (appGeneralSettings.isAutoPlay()) {
                    // Asks FeedDb for the item after the active one; on success it becomes the
                    // active feed id, the state is reset to its start and its streams are looked
                    // up. With no next item the service stops.
                    feedDb.getNextVideoFeedItem(appPreference.getActiveFeedId(), new FeedDb.CallbackLoadData<FeedItem>() {
                        @Override
                        public void onSuccess(FeedItem feedItem) {
                            appPreference.setActiveFeedId(feedItem.getLocalId()).apply();
                            videoPlayerState.setVideoId(feedItem.getLocalId());
                            videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
                            videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
                            videoPlayerState.setSeekPoint(0);
                            setTitleText(feedItem.getSnippet().getTitle());
                            task = new YoutubeMediaTask();
                            task.execute(feedItem.getYoutubeId());
                        }

                        @Override
                        public void onDataNotAvailable() {
                            videoPlayerState.setVideoId(-1L);
                            stopSelf();
                        }
                    });
                } else {
                    stopSelf();
                }
            } else if (playbackState == ExoPlayer.STATE_READY) {
                // Ready means the first frames can be shown, so the spinner goes away and the
                // player view hidden during loading is revealed; buffering brings the spinner
                // back.
                hideProgressView();
                floatingExoPlayerView.setVisibility(View.VISIBLE);
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                showProgressView();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Replaces the saved playback quality with -1 before stopping, so the next start does
            // not pass the quality that was just in use to getSelectedMediaStream.
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings.setPlaybackQuality(-1)).apply();
            Toast.makeText(KK_FlotingPlyer_ChatHeadService.this, getString(R.string.toast_failed_to_load_video), Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

    }

    /**
     * Receives the FeedDb lookup started by readFromPlayingQueue; a missing item clears the video
     * id to -1 and stops the service.
     */
    class FeedItemCallback implements FeedDb.CallbackLoadData<FeedItem> {
        @Override
        public void onSuccess(FeedItem feedItem) {
            loadFeedItem(feedItem);
        }

        @Override
        public void onDataNotAvailable() {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
            videoPlayerState.setVideoId(-1L);
            stopSelf();
        }
    }

    /**
     * Resolves a YouTube id into a map of quality id to stream on a background thread, then plays
     * the chosen stream on the main thread.
     */
    public class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {

        @Override
        protected Map<Integer, VideoStream> doInBackground(String... params) {
            PlayBackHelper playbackHelper = new PlayBackHelper();
            Map<Integer, VideoStream> list = null;
            // Any failure in findMedia or getMediaUrlList is swallowed, and onPostExecute treats
            // the resulting null as a network error.
            try {
                playbackHelper.findMedia(params[0]);
                list = playbackHelper.getMediaUrlList();
            } catch (Exception e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> result) {
            // A null player means onDestroy has already run, so the result is dropped rather than
            // used on a released player.
            if (player == null) return;
            if (result == null) {
                Toast.makeText(getApplicationContext(), R.string.toast_msg_network_error, Toast.LENGTH_SHORT).show();
                videoPlayerState.setVideoId(-1L);
                stopSelf();
            } else {
                videoPlayerState.setVideoStreamMap(result);
                // Same quality choice and saving as readFromPlayingQueue; unlike that path, no
                // seek follows, so playback starts from the beginning.
                VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(), appGeneralSettings.getPlaybackQuality());

                // Save last played quality
                appGeneralSettings.setPlaybackQuality(videoStream.getId());
                new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();
                prepareMedia(Uri.parse(videoStream.getUrl()));
            }
        }
    }
    //endregion
}
