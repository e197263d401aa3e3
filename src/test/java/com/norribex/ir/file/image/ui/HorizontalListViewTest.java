/*
 * Lays out a HorizontalListView of three text rows in an exact 2000 by 60 frame and sends it raw
 * touch events. It checks that a tap clicks the item under it while a drag does not click.
 */
package com.norribex.ir.file.image.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	/**
	 * Builds one MotionEvent at (x, 10), with both down time and event time set to now, and sends
	 * it through the view's full touch path before recycling it. y = 10 lies inside the 60-pixel
	 * height.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void tapGoesToItsItemAndDragScrollsWithoutClick() {
		HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[]{"first", "second", "third"}));
		List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 2000, 60);

		View second = list.getChildAt(1);
		// Items lie edge to edge, so the centre of the second item falls inside it alone.
		assertEquals(list.getChildAt(0).getRight(), second.getLeft());
		float x = (second.getLeft() + second.getRight()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x);
		touch(list, MotionEvent.ACTION_UP, x);
		assertEquals(List.of(1), clicked);

		touch(list, MotionEvent.ACTION_DOWN, x);
		// The 300-pixel move turns the gesture into a scroll, so the click list must still hold
		// only the one click from the earlier tap.
		touch(list, MotionEvent.ACTION_MOVE, x - 300);
		touch(list, MotionEvent.ACTION_UP, x - 300);
		assertEquals(List.of(1), clicked);
	}
}
