package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a small working left menu with
 * the members the app calls. attachToActivity moves the activity's content into this layout; the
 * menu view lies over the content's left part while it shows. toggle() opens and closes it, and a
 * drag to the right opens it where the touch mode above allows (margin: from the left edge,
 * fullscreen: anywhere, none: never); a touch beside the open menu closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View menuView;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * The menu takes four fifths of the width, at the left.
	 */
	public void setMenu(View menu) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = menu;
		menu.setVisibility(View.GONE);
		menu.setClickable(true);
		int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(menu, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		menuView.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return menuView != null && menuView.getVisibility() == View.VISIBLE;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isMenuShowing()) {
			// A touch on the content beside the open menu closes it.
			if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > menuView.getWidth()) {
				toggle();
				return true;
			}
			return false;
		}
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& (touchModeAbove == TOUCHMODE_FULLSCREEN || downX < getWidth() / 10)
				&& event.getX() - downX > getWidth() / 5) {
			toggle();
			return true;
		}
		return false;
	}
}
