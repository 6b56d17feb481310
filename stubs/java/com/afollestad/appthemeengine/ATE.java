/* Stand-in for App Theme Engine's ATE entry point: hands out Configs and tints single views with a key's accent colour. */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ProgressBar;

public final class ATE {

    private ATE() {
    }

    public static Config config(Context context, String key) {
        return new Config(context, key);
    }

    /** ProgressBar: indeterminate and progress tint; other views: background tint. */
    public static void themeView(Context context, View view, String key) {
        if (view == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(Config.accentColor(context, key));
        if (view instanceof ProgressBar && Build.VERSION.SDK_INT >= 21) {
            ProgressBar progressBar = (ProgressBar) view;
            progressBar.setIndeterminateTintList(tint);
            progressBar.setProgressTintList(tint);
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }
}
