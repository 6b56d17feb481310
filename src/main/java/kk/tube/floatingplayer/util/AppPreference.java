/*
 * Wraps one private SharedPreferences file that holds the general settings and the active feed id.
 * Getters return typed values with defaults. Setters return an Editor with the change staged, and
 * nothing is stored until the caller calls apply or commit on it.
 */
package kk.tube.floatingplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import kk.tube.floatingplayer.model.AppGeneralSettings;

/**
 * Keeps the settings and the playing queue's active feed id.
 */
public class AppPreference {

    /**
     * Name of the shared file; every AppPreference instance opens the same one, so they all see
     * the same values.
     */
    private static final String PREFERENCES_NAME = "app_preference";
    private static final String KEY_ACTIVE_FEED_ID = "active_feed_id";
    private static final String KEY_DARK_THEME = "dark_theme";
    private static final String KEY_WIFI_ONLY_PLAY = "wifi_only_play";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_POPUP_PLAYER_SIZE = "popup_player_size";
    private static final String KEY_PLAYBACK_QUALITY = "playback_quality";

    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * -1 when no video is active.
     */
    public long getActiveFeedId() {
        return preferences.getLong(KEY_ACTIVE_FEED_ID, -1L);
    }

    /**
     * Only staged: the returned editor must be applied or committed for the id to be stored.
     */
    public SharedPreferences.Editor setActiveFeedId(long id) {
        return preferences.edit().putLong(KEY_ACTIVE_FEED_ID, id);
    }

    public AppGeneralSettings getGeneralSettings() {
        // A fresh AppGeneralSettings supplies the defaults, so a key that was never written yields
        // that class's default value.
        AppGeneralSettings defaults = new AppGeneralSettings();
        return new AppGeneralSettings()
                .setDarkTheme(preferences.getBoolean(KEY_DARK_THEME, defaults.isDarkTheme()))
                .setWifiOnlyPlay(preferences.getBoolean(KEY_WIFI_ONLY_PLAY, defaults.isWifiOnlyPlay()))
                .setAutoPlay(preferences.getBoolean(KEY_AUTO_PLAY, defaults.isAutoPlay()))
                .setPopupPlayerSizeSelectedIndex(preferences.getInt(KEY_POPUP_PLAYER_SIZE, defaults.getPopupPlayerSizeSelectedIndex()))
                .setPlaybackQuality(preferences.getInt(KEY_PLAYBACK_QUALITY, defaults.getPlaybackQuality()));
    }

    /**
     * All five fields are written together, so a settings object read earlier would overwrite
     * values saved since then; read, change one field, then write back.
     */
    public SharedPreferences.Editor setGeneralSettings(AppGeneralSettings settings) {
        return preferences.edit()
                .putBoolean(KEY_DARK_THEME, settings.isDarkTheme())
                .putBoolean(KEY_WIFI_ONLY_PLAY, settings.isWifiOnlyPlay())
                .putBoolean(KEY_AUTO_PLAY, settings.isAutoPlay())
                .putInt(KEY_POPUP_PLAYER_SIZE, settings.getPopupPlayerSizeSelectedIndex())
                .putInt(KEY_PLAYBACK_QUALITY, settings.getPlaybackQuality());
    }
}
