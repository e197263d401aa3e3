/*
 * Lays out every adapter item on each layout pass, removing all children first, creating each
 * again, and shifting the row left by scrollX. A drag changes scrollX and requests a layout, so
 * every scroll step rebuilds the whole row. A touch that ends without passing the touch slop
 * counts as a tap and is matched by x to a laid-out child.
 */
package com.norribex.ir.file.image.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in a row: each of its adapter's views, as tall as the list, left to right. A drag
 * scrolls the row; a tap on a view goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels of content hidden off the left edge, kept between 0 and contentWidth minus the view's
	 * width.
	 */
	private int scrollX;
	/**
	 * Total width measured in the last layout, used to clamp scrolling.
	 */
	private int contentWidth;
	private float downX;
	private int downScrollX;
	private boolean dragging;
	private final int touchSlop;

	/**
	 * Any adapter change leads to a layout, which rebuilds every child.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts scrolled to the left edge.
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView means no view is reused; each layout inflates or builds every
			// item again.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// The width is left unspecified so each child takes its natural width, while the
			// height is exactly the list's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// With scrollX 50, a 100-pixel child at x 0 spans -50 to 50.
			child.layout(x - scrollX, 0, x - scrollX + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every touch is taken from the children, so they never see it; taps are dispatched from
		// onTouchEvent instead.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downScrollX = scrollX;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = downX - event.getX();
				// Once past the slop, the drag continues even if the finger comes back within it.
				if (dragging || Math.abs(dx) > touchSlop) {
					dragging = true;
					// With contentWidth 800 and width 300, scrollX stays within 0 to 500; content
					// narrower than the view gives 0.
					int max = Math.max(0, contentWidth - getWidth());
					scrollX = Math.max(0, Math.min(max, downScrollX + (int) dx));
					requestLayout();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						// Children are added in adapter order starting at 0, so child index i is
						// adapter position i.
						if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
							performItemClick(child, i, adapter.getItemId(i));
							break;
						}
					}
				}
				return true;
			default:
				// Other actions, ACTION_CANCEL among them, go to the default handling; dragging is
				// only reset on the next ACTION_DOWN.
				return super.onTouchEvent(event);
		}
	}
}
