/* Stand-in for StartApp's StartAppAd: constructing it does nothing. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }
}
