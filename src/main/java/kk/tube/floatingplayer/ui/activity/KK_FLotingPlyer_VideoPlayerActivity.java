/*
 * Plays a video full screen with ExoPlayer from a VideoPlayerState passed in the launching intent,
 * and hands playback to the floating chat-head service when the user leaves. setupUI reads the
 * state and settings, registers a screen on/off receiver and builds the player;
 * readFromPlayingQueue then either plays a stream already held in the state or looks the feed item
 * up in FeedDb and resolves its stream URLs off the main thread with YoutubeMediaTask. Both paths
 * pick a stream by the saved playback quality, write the chosen id back to preferences and call
 * prepareMedia. The player listener drives the progress bar, moves to the next feed item on end
 * when auto-play is on, and closes the screen on errors. switchToFloatingPlayer copies volume and
 * position into the shared state before stopping the player.
 */
package kk.tube.floatingplayer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.data.FeedDb;
import kk.tube.floatingplayer.data.FeedDbSource;
import kk.tube.floatingplayer.extra.AdaptiveVideoTrackSelection;
import kk.tube.floatingplayer.model.AppGeneralSettings;
import kk.tube.floatingplayer.model.VideoPlayerState;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;
import kk.tube.floatingplayer.util.AppPreference;
import kk.tube.floatingplayer.util.youtube.PlayBackHelper;
import kk.tube.floatingplayer.util.youtube.VideoStream;

public class KK_FLotingPlyer_VideoPlayerActivity extends KK_FLotingPlyer_BaseActivity {

    /**
     * Intent extra key for the parcelable VideoPlayerState; read in setupUI and again in
     * onNewIntent.
     */
    public static final String ARG_VIDEO_PLAYER_STATE = "arg_video_player_state";

    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Created in setupPlayer, released and nulled in onDestroy; setPlayWhenReady and
     * YoutubeMediaTask check for null, the other methods expect it to exist.
     */
    private SimpleExoPlayer player;

    private ProgressBar progressBar;
    private TextView titleTextView;
    private ToggleButton toggleVolume;

    /**
     * Playback state shared across the screen: title, ids, stream map, seek point, volume and mute
     * flag; it is updated as playback moves and handed whole to the floating service.
     */
    private VideoPlayerState videoPlayerState;
    /**
     * Cached copy of the stored settings; the playback quality is written back through
     * AppPreference after every stream choice, and the copy is reloaded when playback ends.
     */
    private AppGeneralSettings appGeneralSettings;
    private FeedDb feedDb;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as a service, start this
     * screen.
     */
    public static Intent getNewActivityIntent(Context context, VideoPlayerState videoPlayerState) {
        Intent intent = new Intent(context, KK_FLotingPlyer_VideoPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ARG_VIDEO_PLAYER_STATE, videoPlayerState);
        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception thrown by the superclass during a configuration change is caught and
        // ignored, so the activity keeps running.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        setupToolbar();
        setupBackButton(R.drawable.ic_close);
        setupUI();
    }

    @Override
    protected void onStop() {
        // What stopping means depends on the screen: isInteractive is used on API 21 and later,
        // isScreenOn on older releases.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }

        // Example: pressing Home with the screen on gives isFinishing false and isScreenOn true,
        // so playback moves to the floating player; locking the phone gives isScreenOn false, so
        // playback is only paused.
        if (!isFinishing() && isScreenOn) {
            switchToFloatingPlayer();
        }

        if (!isScreenOn) {
            setPlayWhenReady(false);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes later setPlayWhenReady calls and a late YoutubeMediaTask result
        // skip the released player.
        if (player != null) {
            player.release();
            player = null;
        }
        // The receiver is registered only when setupUI passes the Wi-Fi check, so unregistering
        // can throw IllegalArgumentException; the catch covers that case.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back hands playback to the floating player before the normal back handling runs.
        switchToFloatingPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the existing player is
        // reused for the new state.
        setIntent(intent);
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        // The Wi-Fi-only rule is checked again for each new intent, since the network may have
        // changed since onCreate.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_connect_to_wifi_to_play_videos,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            readFromPlayingQueue();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every finish, including the error and end-of-playback
        // paths.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setupUI() {
        // The state must be read first because the mute toggle below is initialised from it.
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        progressBar = findViewById(R.id.progressBar1);
        simpleExoPlayerView = findViewById(R.id.fullScreenVideoPlayer);
        toggleVolume = findViewById(R.id.toggleVolume);
        toggleVolume.setChecked(videoPlayerState.isMuteVolume());
        toggleVolume.setOnClickListener(new MuteClickListener());
        findViewById(R.id.floatingPlayerButton).setOnClickListener(new FloatingPlayerClickListener());
        setupVideoQualitySelectorDialog();

        appGeneralSettings = new AppPreference(getApplicationContext()).getGeneralSettings();
        feedDb = FeedDbSource.getInstance(getApplicationContext());

        // A theming failure is ignored; the progress bar keeps its default look.
        try {
            ATE.themeView(getApplicationContext(), progressBar,
                    appGeneralSettings.isDarkTheme() ?
                            getString(R.string.theme_dark) : getString(R.string.theme_light));
        } catch (Exception e) {

        }

        // With Wi-Fi-only play on and no Wi-Fi, the screen closes before any player is created or
        // receiver registered.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_connect_to_wifi,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Both screen actions are registered, but mReceiver acts only on screen off.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mReceiver, intentFilter);

            // setupPlayer must run first because readFromPlayingQueue sets the volume on the
            // player.
            setupPlayer();
            readFromPlayingQueue();
        }
    }

    /**
     * Volume and position are captured before stop so the floating service resumes at the same
     * level and point.
     */
    private void switchToFloatingPlayer() {
        videoPlayerState.setVolume(player.getVolume());
        videoPlayerState.setSeekPoint(player.getCurrentPosition());
        player.stop();
        KK_FlotingPlyer_ChatHeadService.startService(KK_FLotingPlyer_VideoPlayerActivity.this, videoPlayerState);
        // When this activity is the root of its task, the exit helper is called instead of a plain
        // finish.
        if (isTaskRoot()){
            KK_FLotingPlyer_ExitActivity.exitApplication(this);
        }else {
            finish();
        }
    }

    private void setupVideoQualitySelectorDialog() {
        findViewById(R.id.videoQualityButton).setOnClickListener(new VideoQualityClickListener());
    }

    private void readFromPlayingQueue() {
        showProgressView();

        // Mute overrides the stored volume without changing it, so the level is still there when
        // unmuting.
        if (videoPlayerState.isMuteVolume()) {
            player.setVolume(0);
        } else {
            player.setVolume(videoPlayerState.getVolume());
        }

        // A state that already carries a non-empty stream map, such as one handed back from the
        // floating player, is played directly without another lookup.
        if (videoPlayerState.getVideoId() != -1 && videoPlayerState.getVideoStreamMap() != null
                && videoPlayerState.getVideoStreamMap().size() > 0) {
            setTitleText(videoPlayerState.getTitle());
            VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(
                    videoPlayerState.getVideoStreamMap(),
                    appGeneralSettings.getPlaybackQuality());

            // The id of the stream actually chosen becomes the saved quality, so a fallback choice
            // is kept for the next video.
            appGeneralSettings.setPlaybackQuality(videoStream.getId());
            new AppPreference(getApplicationContext())
                    .setGeneralSettings(appGeneralSettings)
                    .apply();

            prepareMedia(Uri.parse(videoStream.getUrl()));
            // Seeking after prepare restores the position; a seek point of 42000 ms resumes at 42
            // s.
            player.seekTo(videoPlayerState.getSeekPoint());

        } else if (videoPlayerState.getVideoId() == -1) {
            // A video id of -1 marks that there is nothing to play, so the screen closes.
            finish();

        } else {
            // Without a stream map the id is replaced by the active feed id from preferences and
            // the item is loaded; if it is missing, the state is marked -1 and the screen closes.
            videoPlayerState.setVideoId(new AppPreference(getApplicationContext()).getActiveFeedId());
            feedDb.getVideoFeedItem(videoPlayerState.getVideoId(), new FeedDb.CallbackLoadData<FeedItem>() {
                @Override
                public void onSuccess(FeedItem feedItem) {
                    loadFeedItem(feedItem);
                }

                @Override
                public void onDataNotAvailable() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
                    videoPlayerState.setVideoId(-1);
                    finish();
                }
            });
        }
    }

    /**
     * The title and YouTube id are stored in the state before the asynchronous stream lookup; the
     * seek point is left as it was.
     */
    private void loadFeedItem(FeedItem feedItem) {
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
        setTitleText(feedItem.getSnippet().getTitle());
        new YoutubeMediaTask().execute(feedItem.getYoutubeId());
    }

    private boolean isWifiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is connected and is Wi-Fi; no active network
        // gives false.
        return networkInfo != null && networkInfo.isConnected() &&
                networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void setupPlayer() {
        // Video tracks are chosen adaptively from measured bandwidth.
        TrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter());

        TrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector,
                new DefaultLoadControl());

        simpleExoPlayerView.setPlayer(player);

        // The listener is added once and stays for the player's life, so media loaded later by
        // onNewIntent, auto-play or a quality change goes through the same handling.
        player.addListener(new ExoPlayer.EventListener() {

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
                /*
                * playbackState:
                * STATE_IDLE: The player does not have a source to play, so it is neither buffering nor ready to play.
                * STATE_BUFFERING: The player not able to immediately play from the current position.
                * STATE_READY: The player is able to immediately play from the current position.
                * STATE_ENDED: The player has finished playing the media.
                * */
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    // Settings are reread here so auto-play follows the stored value at the moment
                    // playback ends, not the copy loaded at start.
                    final AppPreference appPreference = new AppPreference(getApplicationContext());
                    appGeneralSettings = appPreference.getGeneralSettings();
                    if (appGeneralSettings.isAutoPlay()) {
                        // The next item follows the active feed id; on success the active id is
                        // advanced, so the following end moves on again, and the seek point is
                        // reset to 0.
                        feedDb.getNextVideoFeedItem(appPreference.getActiveFeedId(), new FeedDb.CallbackLoadData<FeedItem>() {
                            @Override
                            public void onSuccess(FeedItem feedItem) {
                                appPreference.setActiveFeedId(feedItem.getLocalId()).apply();
                                videoPlayerState.setVideoId(feedItem.getLocalId());
                                videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
                                videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
                                videoPlayerState.setSeekPoint(0);
                                setTitleText(feedItem.getSnippet().getTitle());
                                new YoutubeMediaTask().execute(feedItem.getYoutubeId());
                            }

                            @Override
                            public void onDataNotAvailable() {
                                // With no next item, the state is marked -1 and the screen closes.
                                videoPlayerState.setVideoId(-1);
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    // Only ready hides the progress bar and buffering shows it; idle leaves the
                    // view unchanged.
                    hideProgressView();
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    showProgressView();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // On any playback error the stored quality is overwritten with -1, replacing the
                // id in use when playback failed, and the screen closes.
                new AppPreference(KK_FLotingPlyer_VideoPlayerActivity.this.getApplicationContext()).
                        setGeneralSettings(appGeneralSettings.setPlaybackQuality(-1)).apply();
                Toast.makeText(KK_FLotingPlyer_VideoPlayerActivity.this,
                        getString(R.string.toast_failed_to_load_video), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

        });
    }

    private void prepareMedia(Uri uri) {
        // The user agent is built from the app name.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                        getString(R.string.app_name)), new DefaultBandwidthMeter());

        // Each call builds a new progressive ExtractorMediaSource for the URL; the null handler
        // and listener mean load events are not reported.
        MediaSource videoSource =
                new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        null, null);

        // prepare replaces any current source and playback starts once ready; callers that need to
        // keep a position seek after this call, as readFromPlayingQueue and the quality dialog do.
        player.prepare(videoSource);
        setPlayWhenReady(true);
    }

    private void setTitleText(String title) {
        // Null and empty titles both show an empty title instead of leaving the previous one.
        if (TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle("");
        } else {
            getSupportActionBar().setTitle(title);
        }
    }

    private void showProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        progressBar.setVisibility(View.GONE);
    }

    private void setPlayWhenReady(boolean ready) {
        // The call is made only when the player exists and the value changes, so this can run
        // after onDestroy has nulled the player.
        if (player != null && player.getPlayWhenReady() != ready) {
            player.setPlayWhenReady(ready);
        }
    }

    /**
     * Resolves the stream map for one YouTube id off the main thread; any exception gives a null
     * result, which onPostExecute reports as a network error.
     */
    private class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {
        @Override
        protected Map<Integer, VideoStream> doInBackground(String... strings) {
            PlayBackHelper playBackHelper = new PlayBackHelper();
            Map<Integer, VideoStream> result = null;
            try {
                playBackHelper.findMedia(strings[0]);
                result = playBackHelper.getMediaUrlList();
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> videoStreamMap) {
            // If the activity was destroyed meanwhile, the player is null and the result is
            // dropped.
            if (player != null) {
                if (videoStreamMap == null) {
                    Toast.makeText(KK_FLotingPlyer_VideoPlayerActivity.this.getApplicationContext(),
                            R.string.toast_msg_network_error, Toast.LENGTH_SHORT).show();
                    videoPlayerState.setVideoId(-1);
                    finish();
                } else {
                    // The map is stored in the state so the quality dialog and the floating
                    // service can use it.
                    videoPlayerState.setVideoStreamMap(videoStreamMap);
                    VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(
                            videoPlayerState.getVideoStreamMap(),
                            appGeneralSettings.getPlaybackQuality()
                    );

                    // As in readFromPlayingQueue, the chosen stream's id becomes the saved
                    // quality.
                    appGeneralSettings.setPlaybackQuality(videoStream.getId());
                    new AppPreference(KK_FLotingPlyer_VideoPlayerActivity.this.getApplicationContext())
                            .setGeneralSettings(appGeneralSettings)
                            .apply();

                    prepareMedia(Uri.parse(videoStream.getUrl()));
                }
            }
        }
    }

    /**
     * Registered in setupUI and unregistered in onDestroy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off pauses playback; screen on does nothing, so playback does not resume by
            // itself.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                setPlayWhenReady(false);
            }
        }
    };

    /**
     * Shows the streams in getSortedStreamList order and preselects the one whose id matches the
     * saved quality.
     */
    class VideoQualityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final List<VideoStream> sortedVideoStreams =
                    PlayBackHelper.getSortedStreamList(videoPlayerState.getVideoStreamMap());

            Collection<String> resolutionList = new ArrayList<>();
            // Stays -1 when no stream matches the saved id, leaving no item preselected.
            int selectedIndex = -1;
            int pos;
            int selectedId = appGeneralSettings.getPlaybackQuality();
            // Example: sorted ids A, B and C with B saved give selectedIndex 1.
            for (pos = 0; pos < sortedVideoStreams.size(); pos++) {

                VideoStream videoStream = sortedVideoStreams.get(pos);
                resolutionList.add(videoStream.getResolution());

                if (videoStream.getId() == selectedId) {
                    selectedIndex = pos;
                }
            }

            new MaterialDialog.Builder(KK_FLotingPlyer_VideoPlayerActivity.this)
                    .title(R.string.title_video_quality_dialog)
                    .items(resolutionList)
                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView,
                                                   int position, CharSequence text) {

                            // if user has selected a new video quality
                            VideoStream videoStream = sortedVideoStreams.get(position);
                            // The choice is saved at once, so later videos start at this quality.
                            appGeneralSettings.setPlaybackQuality(videoStream.getId());
                            new AppPreference(KK_FLotingPlyer_VideoPlayerActivity.this.getApplicationContext())
                                    .setGeneralSettings(appGeneralSettings)
                                    .apply();

                            // The position is taken before prepareMedia replaces the source, then
                            // restored with seekTo so the quality change continues from the same
                            // point.
                            long seekPoint = player.getCurrentPosition();
                            showProgressView();

                            prepareMedia(Uri.parse(videoStream.getUrl()));
                            player.seekTo(seekPoint);
                            // Returning true accepts the selection.
                            return true;
                        }
                    })
                    .positiveText(R.string.dialog_button_ok)
                    .negativeText(R.string.dialog_button_cancel)
                    .show();
        }
    }

    /**
     * Attached to the floating player button in setupUI.
     */
    class FloatingPlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switchToFloatingPlayer();
        }
    }

    /**
     * The toggle's checked state has already flipped when this runs. Example: at volume 0.6,
     * muting stores 0.6 and sets the player to 0; unmuting restores 0.6.
     */
    class MuteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            videoPlayerState.setMuteVolume(toggleVolume.isChecked());
            if (videoPlayerState.isMuteVolume()) {
                videoPlayerState.setVolume(player.getVolume());
                player.setVolume(0);
            } else {
                // A stored volume of 0 is raised to full volume 1, so unmuting is always audible.
                if (videoPlayerState.getVolume() == 0) {
                    videoPlayerState.setVolume(1);
                }
                player.setVolume(videoPlayerState.getVolume());
            }
        }
    }

    class FloatingPlayerButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switchToFloatingPlayer();
        }
    }

}
