/* Stand-in for App Theme Engine's Config: per-key theme values buffered and committed to SharedPreferences ("ate_" + key). */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public final class Config {

    private static final String KEY_VERSION = "version";
    private static final String KEY_ACTIVITY_THEME = "activity_theme";
    private static final String KEY_PRIMARY_COLOR = "primary_color";
    private static final String KEY_PRIMARY_COLOR_DARK = "primary_color_dark";
    private static final String KEY_ACCENT_COLOR = "accent_color";
    private static final String KEY_COLORED_STATUS_BAR = "colored_status_bar";
    private static final String KEY_COLORED_NAV_BAR = "colored_nav_bar";
    private static final String KEY_AUTO_PRIMARY_DARK = "auto_generate_primary_dark";

    /**
     * Unset colours fall back to these fixed values in this stub, while App Theme Engine falls
     * back to the theme's colorPrimary and colorAccent attributes.
     */
    private static final int DEFAULT_PRIMARY = 0xFF3F51B5;
    private static final int DEFAULT_ACCENT = 0xFFFF4081;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    Config(Context context, String key) {
        this.context = context;
        this.prefs = prefs(context, key);
        this.editor = prefs.edit();
    }

    private static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_" + (key == null ? "default" : key), Context.MODE_PRIVATE);
    }

    /**
     * True when a config of at least this version is stored. Otherwise records the version
     * straight away (the app then writes its defaults) and returns false.
     */
    public boolean isConfigured(int version) {
        if (prefs.getInt(KEY_VERSION, Integer.MIN_VALUE) < version) {
            prefs.edit().putInt(KEY_VERSION, version).commit();
            return false;
        }
        return true;
    }

    public Config activityTheme(int themeRes) {
        editor.putInt(KEY_ACTIVITY_THEME, themeRes);
        return this;
    }

    public Config primaryColor(int color) {
        editor.putInt(KEY_PRIMARY_COLOR, color);
        return this;
    }

    public Config primaryColorRes(int colorRes) {
        return primaryColor(ContextCompat.getColor(context, colorRes));
    }

    public Config accentColor(int color) {
        editor.putInt(KEY_ACCENT_COLOR, color);
        return this;
    }

    public Config accentColorRes(int colorRes) {
        return accentColor(ContextCompat.getColor(context, colorRes));
    }

    public Config coloredStatusBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_STATUS_BAR, colored);
        return this;
    }

    public Config coloredNavigationBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_NAV_BAR, colored);
        return this;
    }

    public Config autoGeneratePrimaryDark(boolean autoGenerate) {
        editor.putBoolean(KEY_AUTO_PRIMARY_DARK, autoGenerate);
        return this;
    }

    /** Writes the buffered values. */
    public void commit() {
        editor.commit();
    }

    public static int primaryColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_PRIMARY_COLOR, DEFAULT_PRIMARY);
    }

    public static int accentColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACCENT_COLOR, DEFAULT_ACCENT);
    }

    /** The stored dark primary, else the primary darkened (auto-generate on, the default), else the primary. */
    public static int primaryColorDark(Context context, String key) {
        SharedPreferences p = prefs(context, key);
        if (p.contains(KEY_PRIMARY_COLOR_DARK)) {
            return p.getInt(KEY_PRIMARY_COLOR_DARK, 0);
        }
        int primary = primaryColor(context, key);
        if (p.getBoolean(KEY_AUTO_PRIMARY_DARK, true)) {
            return Color.argb(Color.alpha(primary),
                    (int) (Color.red(primary) * 0.8f),
                    (int) (Color.green(primary) * 0.8f),
                    (int) (Color.blue(primary) * 0.8f));
        }
        return primary;
    }

    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean(KEY_COLORED_STATUS_BAR, true);
    }

    /** The activity theme resource, or 0 when unset. */
    public static int activityTheme(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACTIVITY_THEME, 0);
    }
}
