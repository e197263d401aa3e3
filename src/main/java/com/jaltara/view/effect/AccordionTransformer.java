/*
 * Scales ViewPager pages horizontally so neighbouring pages fold like an accordion during a swipe.
 * A page leaving to the left is anchored at its right edge and shrinks by 1 + position, a page on
 * the right is anchored at its left edge and shrinks by 1 - position, and pages fully off screen
 * are reset to a centred pivot and full width.
 */
package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

    public void transformPage(View view, float position) {

        if (position < -1) {
            ViewHelper.setPivotX(view,view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view,view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1);
        } else if (position <= 0) {
            ViewHelper.setPivotX(view,view.getMeasuredWidth());
            ViewHelper.setPivotY(view,0);
            // Example: at position -0.25 the width is 0.75 of normal, held against the right edge
            // so the page stays next to the incoming page.
            ViewHelper.setScaleX(view,1 + position);
        } else if(position <= 1) {
            ViewHelper.setPivotX(view,0);
            ViewHelper.setPivotY(view,0);
            // Example: at position 0.4 the width is 0.6 of normal, held against the left edge.
            ViewHelper.setScaleX(view,1-position);
        } else {
            ViewHelper.setPivotX(view,view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view,view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view,1);
        }

    }

}
