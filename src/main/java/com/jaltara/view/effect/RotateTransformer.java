package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 旋转: pages swing about the middle of their bottom edge, up to 20 degrees as they leave.
 */
public class RotateTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 20f;

    public void transformPage(View view, float position) {
        // Off-screen pages are reset, so they come back unturned.
        if (position < -1 || position > 1) {
            view.setRotation(0);
        } else {
            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight());
            // Position -1 gives -20°; position 0.5 gives 10°.
            view.setRotation(MAX_ROTATION * position);
        }
    }

}
