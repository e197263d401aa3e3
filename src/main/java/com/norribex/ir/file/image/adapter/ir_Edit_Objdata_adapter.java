/*
 * Shows the editor's markers in a strip, one text cell each. AddDrawObj and RemoveDrawObj change
 * the list and redraw it. getView sets each cell's text from describe, which reads the marker's
 * temperature object and formats each value with the unit from the preferences, to one decimal.
 */
package com.norribex.ir.file.image.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_Tools;
import com.norribex.ir.file.imagepro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement strip: a cell per marker with its name and the temperatures it shows.
 */
public class ir_Edit_Objdata_adapter extends BaseAdapter {

	private final List<IRDrawBaseObj> objs = new ArrayList<IRDrawBaseObj>();

	public void AddDrawObj(IRDrawBaseObj obj) {
		// contains compares with equals, so a marker already present is not added twice. The strip
		// still refreshes, so calling this again after a marker's temperatures change redraws it.
		if (!objs.contains(obj)) {
			objs.add(obj);
		}
		notifyDataSetChanged();
	}

	public void RemoveDrawObj(IRDrawBaseObj obj) {
		objs.remove(obj);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.ir_edit_datashow, null);
		}
		((TextView) convertView.findViewById(R.id.ir_Edit_DataShow_textView)).setText(describe(objs.get(position)));
		return convertView;
	}

	/**
	 * The marker's name and the temperatures it shows.
	 */
	public static String describe(IRDrawBaseObj obj) {
		Ir_Temp_obj temp = obj.getTempobj();
		StringBuilder text = new StringBuilder(obj.getDrawName());
		// A point marker shows its single value with no label, whatever the show flags are set to.
		if (obj.getType() == IRObjType.Point) {
			text.append(' ').append(temp(temp.getAvgTemp()));
		} else {
			if (temp.isShowMaxTemp()) {
				text.append(" Max ").append(temp(temp.getMaxTemp()));
			}
			if (temp.isShowMinTemp()) {
				text.append(" Min ").append(temp(temp.getMinTemp()));
			}
			// A Global marker never shows an average, even when the flag is set.
			if (temp.isShowAvgTemp() && obj.getType() != IRObjType.Global) {
				text.append(" Avg ").append(temp(temp.getAvgTemp()));
			}
		}
		return text.toString();
	}

	private static String temp(float value) {
		return IR_Tools.tempToString(value, IRPrefsClass.getInstance().getTempUnit(), 1);
	}
}
