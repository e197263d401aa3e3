/*
 * A ViewPager that maps a TransitionEffect value onto one page transformer from the jaltara effect
 * classes. It also swallows IllegalArgumentException thrown by the base touch handling.
 * setViewTransition builds a new transformer on each call and installs it. Both touch overrides
 * return false when the base class throws, so a failing event is dropped instead of propagating.
 */
package com.norribex.ir.file.image.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltara.view.effect.AccordionTransformer;
import com.jaltara.view.effect.CubeTransformer;
import com.jaltara.view.effect.DefaultTransformer;
import com.jaltara.view.effect.DepthPageTransformer;
import com.jaltara.view.effect.InRightDownTransformer;
import com.jaltara.view.effect.InRightUpTransformer;
import com.jaltara.view.effect.RotateTransformer;
import com.jaltara.view.effect.ZoomOutPageTransformer;

public class ViewPagerFixed extends ViewPager {


    public enum TransitionEffect {
        Standard,
        Rotate,
        CubeOut,
        ZoomIn,
        ZoomOut,
        RotateUp,
        RotateDown,
        Accordion
    }

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setViewTransition(TransitionEffect effect){
        PageTransformer pageeff;
        switch (effect){
            case Standard:
                pageeff =new DefaultTransformer();
                break;
            case Rotate:
                pageeff =new RotateTransformer();
                break;
            case CubeOut:
                pageeff =new CubeTransformer();
                break;
            case ZoomIn:
                // ZoomIn is served by the depth transformer, not a zoom-named one.
                pageeff =new DepthPageTransformer();
                break;
            case ZoomOut:
                pageeff =new ZoomOutPageTransformer();
                break;
            case RotateUp:
                pageeff =new InRightUpTransformer();
                break;
            case RotateDown:
                pageeff =new InRightDownTransformer();
                break;
            case Accordion:
                pageeff =new AccordionTransformer();
                break;
            // Java requires pageeff to be assigned on every path through an enum switch, so this
            // branch is needed to compile.
            default:
                pageeff =new DefaultTransformer();
        }
        // True draws pages in reverse order, last to first.
        setPageTransformer(true, pageeff);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try
        {
            return super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException ex)
        {
            // After logging, the event is reported as unhandled.
            ex.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;

        try {
            // If this throws, ret stays false, so the pager does not intercept and child views
            // keep the gesture.
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }

        return ret;
    }

}
