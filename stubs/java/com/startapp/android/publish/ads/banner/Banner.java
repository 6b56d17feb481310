/* Stand-in for StartApp's Banner: a plain empty FrameLayout that can be hidden and shown. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
    }
}
