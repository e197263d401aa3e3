/*
 * Dialog that shows one marker's name and temperatures, with a grid of check boxes for the values
 * it can display. show picks which flags apply from the marker's type and refreshes the grid. Each
 * toggle writes the flag into the marker's Ir_Temp_obj and reports Updata. Delete dismisses the
 * dialog and reports Delect.
 */
package com.norribex.ir.file.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.file.image.adapter.ir_Edit_Objdata_adapter;
import com.norribex.ir.file.image.ui.MyDialog;
import com.norribex.ir.file.imagepro.R;

/**
 * A marker's info: its name and temperatures, a check box per value it can show (toggling one
 * reports Updata), and Delete (reports Delect; the Global rectangle has none).
 */
public class ShowIRObj_Info_Dialog extends MyDialog {

	/**
	 * Both methods receive the marker the dialog was last shown for.
	 */
	public interface ShowIRObjDialogCallback {
		void Updata(IRDrawBaseObj obj);

		void Delect(IRDrawBaseObj obj);
	}

	/** Indexes into R.array.IR_Edit_ShowStr: max, min, average, mark. */
	private static final int MAX = 0, MIN = 1, AVG = 2, MARK = 3;

	private final TextView title;
	private final Button delete;
	private final String[] flagNames;
	private final FlagAdapter flagAdapter = new FlagAdapter();
	private IRDrawBaseObj obj;
	/**
	 * Empty until show, so the grid has no cells before a marker is set.
	 */
	private int[] flags = {};
	private ShowIRObjDialogCallback callback;

	public ShowIRObj_Info_Dialog(Context context) {
		super(context);
		setContentView(R.layout.show_ir_edit_info);
		title = (TextView) findViewById(R.id.ir_edit_info_title);
		((GridView) findViewById(R.id.ir_Eidt_info_GridView)).setAdapter(flagAdapter);
		flagNames = context.getResources().getStringArray(R.array.IR_Edit_ShowStr);
		delete = (Button) findViewById(R.id.ir_edit_obj_show_DEl);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback can remove the
				// marker.
				dismiss();
				if (callback != null) {
					callback.Delect(obj);
				}
			}
		});
	}

	public void setOnShowIRObjDialogCallback(ShowIRObjDialogCallback callback) {
		this.callback = callback;
	}

	public void show(IRDrawBaseObj obj) {
		this.obj = obj;
		title.setText(ir_Edit_Objdata_adapter.describe(obj));
		// Point offers only average, Global only max and min, and every other type all four.
		if (obj.getType() == IRObjType.Point) {
			flags = new int[]{AVG};
		} else if (obj.getType() == IRObjType.Global) {
			flags = new int[]{MAX, MIN};
		} else {
			flags = new int[]{MAX, MIN, AVG, MARK};
		}
		// The Global rectangle cannot be deleted, so its button is hidden.
		delete.setVisibility(obj.getType() == IRObjType.Global ? View.GONE : View.VISIBLE);
		// The grid is refreshed before showing, so cells for the previous marker do not appear.
		flagAdapter.notifyDataSetChanged();
		show();
	}

	/**
	 * Any flag other than MAX, MIN or AVG is treated as MARK. setShown does the same.
	 */
	private boolean isShown(int flag) {
		Ir_Temp_obj temp = obj.getTempobj();
		switch (flag) {
			case MAX:
				return temp.isShowMaxTemp();
			case MIN:
				return temp.isShowMinTemp();
			case AVG:
				return temp.isShowAvgTemp();
			default:
				return temp.isShowMark();
		}
	}

	private void setShown(int flag, boolean shown) {
		Ir_Temp_obj temp = obj.getTempobj();
		switch (flag) {
			case MAX:
				temp.setShowMaxTemp(shown);
				break;
			case MIN:
				temp.setShowMinTemp(shown);
				break;
			case AVG:
				temp.setShowAvg(shown);
				break;
			default:
				temp.setShowMark(shown);
				break;
		}
	}

	class FlagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return flags.length;
		}

		@Override
		public Object getItem(int position) {
			return flags[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new box is inflated each time, so no listener from another cell carries over.
			CheckBox box = (CheckBox) View.inflate(parent.getContext(), R.layout.ir_edit_obj_dialog_layout, null);
			final int flag = flags[position];
			// The flag value is also its index into flagNames.
			box.setText(flagNames[flag]);
			box.setChecked(isShown(flag));
			// The listener is added after setChecked, so setting the initial state does not report
			// Updata.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					setShown(flag, checked);
					if (callback != null) {
						callback.Updata(obj);
					}
				}
			});
			return box;
		}
	}
}
