/*
 * Holds the user's settings as plain fields with their defaults: dark theme and Wi-Fi-only play
 * off, auto-play on, popup size medium and no remembered quality. Each setter returns the same
 * object, so calls chain, as in new AppGeneralSettings().setDarkTheme(true).setAutoPlay(false).
 */
package kk.tube.floatingplayer.model;

/**
 * The user's settings, kept by {@link kk.tube.floatingplayer.util.AppPreference}.
 */
public class AppGeneralSettings {

    private boolean darkTheme;
    private boolean wifiOnlyPlay;
    /**
     * Auto-play is the only flag that starts on; the other two default to false.
     */
    private boolean autoPlay = true;
    /**
     * 0 small, 1 medium, 2 big, 3 max.
     */
    private int popupPlayerSizeSelectedIndex = 1;
    /**
     * The itag of the last played stream; -1 when none.
     */
    private int playbackQuality = -1;

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public AppGeneralSettings setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    public boolean isWifiOnlyPlay() {
        return wifiOnlyPlay;
    }

    public AppGeneralSettings setWifiOnlyPlay(boolean wifiOnlyPlay) {
        this.wifiOnlyPlay = wifiOnlyPlay;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public AppGeneralSettings setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public int getPopupPlayerSizeSelectedIndex() {
        return popupPlayerSizeSelectedIndex;
    }

    /**
     * Stores the index as given, with no check against the 0 to 3 range.
     */
    public AppGeneralSettings setPopupPlayerSizeSelectedIndex(int popupPlayerSizeSelectedIndex) {
        this.popupPlayerSizeSelectedIndex = popupPlayerSizeSelectedIndex;
        return this;
    }

    public int getPlaybackQuality() {
        return playbackQuality;
    }

    /**
     * Pass the itag of the stream just played, or -1 to return to the no-quality state.
     */
    public AppGeneralSettings setPlaybackQuality(int playbackQuality) {
        this.playbackQuality = playbackQuality;
        return this;
    }
}
