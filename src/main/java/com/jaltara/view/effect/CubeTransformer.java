package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体: the pages are the outside faces of a cube turning about its vertical edge.
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    public void transformPage(View view, float position) {
        // The pivot is the edge shared with the neighbouring page.
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        // One page away gives ±90°, edge-on.
        view.setRotationY(90 * position);
    }

}
