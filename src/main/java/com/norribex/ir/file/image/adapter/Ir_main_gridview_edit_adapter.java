package com.norribex.ir.file.image.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norribex.ir.file.imagepro.R;

import java.util.List;

/**
 * A tool's second menu: a cell per icon of the caller's list, which the caller refills; the
 * selected cell is highlighted.
 */
public class Ir_main_gridview_edit_adapter extends BaseAdapter {

	private final List<Integer> drawableIds;
	private int selectPosition = -1;

	public Ir_main_gridview_edit_adapter(List<Integer> drawableIds) {
		// The caller's list is kept as is; after refilling it the caller must call
		// notifyDataSetChanged.
		this.drawableIds = drawableIds;
	}

	/**
	 * @param position the selected cell, -1 for none
	 */
	public void setSelectPosition(int position) {
		// Nothing is redrawn here; the caller notifies.
		selectPosition = position;
	}

	@Override
	public int getCount() {
		return drawableIds.size();
	}

	@Override
	public Object getItem(int position) {
		return drawableIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.ir_edit_second_menu_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.ir_edit_second_menu_image);
		image.setImageResource(drawableIds.get(position));
		// Set on every bind, because a recycled cell may still carry another position's highlight.
		convertView.setBackgroundResource(position == selectPosition ? R.color.preview_show_tool_pressed
				: R.color.preview_show_tool);
		return convertView;
	}
}
