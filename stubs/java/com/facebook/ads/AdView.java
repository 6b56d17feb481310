/* Stand-in for Facebook Audience Network's AdView: a plain empty RelativeLayout. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }
}
