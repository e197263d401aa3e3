package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 纵深: the page leaving to the left slides away as usual; the page on the right stays in place,
 * shrinking to three quarters and fading, so the next page seems to come up from below it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    public void transformPage(View view, float position) {
        // Pages more than one away are hidden.
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            view.setAlpha(1 - position);
            // Counters the slide so the page stays where it is while it shrinks.
            view.setTranslationX(view.getWidth() * -position);
            // Scale is 1 at position 0 and 0.75 at 1; position 0.5 gives 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
