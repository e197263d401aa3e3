package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小: pages shrink and fade as they move away from the middle, down to 85% and half alpha.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else {
            // Scale reaches the 0.85 floor at |position| 0.15 and stays there.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Pulls the shrunk page back towards the middle so the gap between pages stays small.
            float margin = view.getWidth() * (1 - scale) / 2;
            // The left page moves right and the right page moves left.
            view.setTranslationX(position < 0 ? margin : -margin);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Maps scale 0.85..1 to alpha 0.5..1; scale 0.925 gives 0.75.
            view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }

}
