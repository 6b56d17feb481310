/* Stand-in for a ViewPager page transformer that shrinks pages as they move away from the centre. */
package com.jiang.android.transformer.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePositionTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    public ScalePositionTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        float scale = distance <= 1f ? Math.max(MIN_SCALE, 1f - 0.2f * distance) : MIN_SCALE;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
