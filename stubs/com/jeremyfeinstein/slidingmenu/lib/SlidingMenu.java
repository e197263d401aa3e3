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
 * menu view lies over the content's left part while it shows. toggle() opens and closes it; a touch
 * beside the open menu closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	private View menuView;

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

	/**
	 * slideStyle is ignored here: only the content view is moved, as with SLIDING_CONTENT. The
	 * library moves the window's whole view for SLIDING_WINDOW.
	 */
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

	/**
	 * The app only turns dragging the menu open off (mode 2); this menu opens by toggle() alone.
	 */
	public void setTouchModeAbove(int mode) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A touch on the content beside the open menu closes it.
		if (isMenuShowing() && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > menuView.getWidth()) {
			toggle();
			return true;
		}
		return false;
	}
}
