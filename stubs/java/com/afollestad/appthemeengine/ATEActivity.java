/* Stand-in for App Theme Engine's ATEActivity: applies the key's theme, status bar, toolbar and tab colours. */
package com.afollestad.appthemeengine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public class ATEActivity extends AppCompatActivity {

    /** The config key; null by default, subclasses override. */
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key = getATEKey();
        int theme = Config.activityTheme(this, key);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            // The coloured navigation bar setting is never read here, unlike App Theme Engine.
            getWindow().setStatusBarColor(Config.coloredStatusBar(this, key)
                    ? Config.primaryColorDark(this, key) : Color.BLACK);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String key = getATEKey();
        applyColors(getWindow().getDecorView(), Config.primaryColor(this, key), Config.accentColor(this, key));
    }

    /**
     * Tints only toolbars and tab indicators; App Theme Engine themes many more view types.
     */
    private static void applyColors(View view, int primary, int accent) {
        if (view instanceof Toolbar) {
            view.setBackgroundColor(primary);
        } else if (view instanceof TabLayout) {
            ((TabLayout) view).setSelectedTabIndicatorColor(accent);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColors(group.getChildAt(i), primary, accent);
            }
        }
    }
}
