/*
 * Puts every page back to its plain, untransformed state.
 */
package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 标准滑动: pages slide side by side, unchanged.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    /**
     * Resets each property the other transformers change, so switching back to this one leaves no
     * leftover effect.
     */
    public void transformPage(View view, float position) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setRotation(0);
        view.setRotationY(0);
    }

}
