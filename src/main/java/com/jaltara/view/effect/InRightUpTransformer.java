/*
 * Mirror of the push-down effect: translationY is -height × position and alpha is 1 - |position|.
 * The page leaving to the left moves down and the page on the right moves up. With a height of 800
 * and position 0.5, a page sits 400 px higher at half opacity.
 */
package com.jaltara.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 右上推入
 */
public class InRightUpTransformer implements ViewPager.PageTransformer {

    public void transformPage(View view, float position) {

        int pageHeight = view.getHeight();

        if (position < -1) {
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) {
            view.setTranslationY(pageHeight * (-position));
            view.setAlpha(1 + position);
        } else if(position <= 1) {
            view.setTranslationY(view.getHeight() * (-position));
            view.setAlpha(1 - position);
        } else {
            view.setTranslationY(0);
            view.setAlpha(1);
        }

    }

}
