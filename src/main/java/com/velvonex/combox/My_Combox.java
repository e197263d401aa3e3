/*
 * A TextView that works as a drop-down picker. Tapping it opens a PopupWindow holding a ListView
 * of strings. Picking a row copies that string into the view's text, reports the row index to an
 * optional callback, and closes the popup. The items list is shared by the adapter and the
 * row-click handler, and each AddText call notifies the adapter. The popup is created on the first
 * tap and sized to the view's width at that moment.
 */
package com.velvonex.combox;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class My_Combox extends TextView {
	/**
	 * Backing list for the drop-down rows; the adapter reads its size and entries, and row clicks
	 * index into it by position.
	 */
	private List<String> items;
	private ListView itemListview;
	private myCustomAdapter adapter;
	private OnMyComboxSelectCallback oncallback;

	public interface OnMyComboxSelectCallback {

		void onSelect(View view, int index);

	}

	/**
	 * Shared by every constructor; it creates items and adapter, so it must run before any AddText
	 * call.
	 */
	private void init() {
		items = new ArrayList<String>();
		itemListview = new ListView(getContext());
		itemListview.setDivider(new ColorDrawable(0xFF1B1B1B));
		itemListview.setDividerHeight(2);
		itemListview.setBackgroundColor(0xFF393939);

		adapter = new myCustomAdapter();
		itemListview.setAdapter(adapter);
		itemListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is also the index in items, because the adapter maps rows one-to-one
				// onto the list.
				My_Combox.this.setText(items.get(position));
				if (oncallback != null)
					oncallback.onSelect(My_Combox.this,position);
				// popupWindow is set here because rows can only be tapped after show() has created
				// it.
				popupWindow.dismiss();
			}
		});
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	public My_Combox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public My_Combox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public My_Combox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public My_Combox(Context context) {
		super(context);
		init();
	}

	public void AddText(String str) {
		items.add(str);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Unlike the single-string overload, this one also displays items.get(0), the first entry of
	 * the whole list and not of strarr: with "A" already added, adding {"B","C"} keeps showing
	 * "A".
	 */
	public void AddText(String[] strarr) {
		for (String str : strarr) {
			items.add(str);
		}
		if (items.size() > 0)
			this.setText(items.get(0));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Changes only the displayed text and does not invoke oncallback; an index at or past
	 * items.size() is ignored.
	 */
	public void setSelectIndex(int index) {
		if (items.size() > index)
			this.setText(items.get(index));
	}

	private void show() {
		if (popupWindow == null) {
			// The width comes from getWidth() only on the first call, so later size changes of the
			// view do not resize the popup.
			popupWindow = new PopupWindow(itemListview, this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable together with outside-touchable is what lets a touch outside the
		// popup dismiss it; the drop-down then appears 1px right of and 5px below this view.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(this, 1, 5);
	}

	private PopupWindow popupWindow;

	class myCustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ListItemView { // 自定义控件集合

			private TextView title;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView viewitem;
			if (convertView == null) {
				viewitem = new ListItemView();
				viewitem.title = new TextView(My_Combox.this.getContext());
				viewitem.title.setGravity(Gravity.CENTER);
				// getTextSize() returns pixels while setTextSize(float) takes sp; for example 48px
				// gives 48/4-2 = 10sp for each row.
				viewitem.title.setTextSize(My_Combox.this.getTextSize()/4-2);
				viewitem.title.setTextColor(My_Combox.this.getTextColors());
				// The TextView itself is the row view, and the holder stored as its tag lets
				// recycled rows skip creation.
				convertView = viewitem.title;
				// 设置控件集到convertView
				convertView.setTag(viewitem);
			} else {
				viewitem = (ListItemView) convertView.getTag();
			}

			viewitem.title.setText(items.get(position));
			return convertView;
		}

	}

	/**
	 * With no callback, a row pick only sets the text and closes the popup.
	 */
	public void setOnSelectCallback(OnMyComboxSelectCallback oncallback) {
		this.oncallback = oncallback;
	}
}
