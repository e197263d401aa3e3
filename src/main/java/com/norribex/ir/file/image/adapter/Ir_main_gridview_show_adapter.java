/*
 * Backs the gallery grid with a list of IrFileInfo entries. Callers either replace the whole list
 * with setListShow or build it with AddToDataList, ClearWebFile and sortList. getView reuses each
 * cell through a Holder kept in the view's tag and fills it from the entry at that position, then
 * showImage picks a fixed icon or a thumbnail load. Of the list and mode changes, only setListShow
 * calls notifyDataSetChanged; after the others the grid redraws only when something else notifies
 * it.
 */
package com.norribex.ir.file.image.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.ir.file.image.tools.ImageType;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.LoadLocalImageUtil;
import com.norribex.ir.file.imagepro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gallery grid: a cell per entry with its thumbnail or icon and name, the check box of edit
 * mode, the download progress of a camera file and the sync mark.
 */
public class Ir_main_gridview_show_adapter extends BaseAdapter {

	private List<IrFileInfo> dataList = new ArrayList<IrFileInfo>();
	private boolean editMode;

	public void setListShow(List<IrFileInfo> list) {
		// The caller's list is kept by reference, so later changes the caller makes to it appear
		// at the next redraw.
		dataList = list;
		notifyDataSetChanged();
	}

	public List<IrFileInfo> getDataList() {
		return dataList;
	}

	/**
	 * Entering or leaving edit mode starts a new selection.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Clears every entry's selected flag, so each mode starts with nothing checked.
		for (IrFileInfo info : dataList) {
			info.setSelcet(false);
		}
	}

	public boolean getEditMode() {
		return editMode;
	}

	/**
	 * Drops the camera's entries that have no local file.
	 */
	public void ClearWebFile() {
		// Builds a new list instead of removing in place, so the list given to setListShow is left
		// as it was; getDataList then returns the new one.
		List<IrFileInfo> kept = new ArrayList<IrFileInfo>();
		for (IrFileInfo info : dataList) {
			if (!isCameraOnly(info)) {
				kept.add(info);
			}
		}
		dataList = kept;
	}

	public void AddToDataList(IrFileInfo info) {
		dataList.add(info);
	}

	public void sortList() {
		// Uses IrFileInfo's own compareTo ordering.
		Collections.sort(dataList);
	}

	private static boolean isCameraOnly(IrFileInfo info) {
		// An entry is camera-only when it is a WiFi file whose local path is null or empty, that
		// is, nothing has been saved locally for it yet.
		return info.isWifiFile() && (info.getFilePath() == null || info.getFilePath().equals(""));
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever the list changes.
		return position;
	}

	static class Holder {
		ImageView image;
		TextView name;
		CheckBox check;
		ImageView sync;
		TextView down;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.ir_main_listview_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.file_image);
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.main_checkbox);
			holder.sync = (ImageView) convertView.findViewById(R.id.sync_ico);
			holder.down = (TextView) convertView.findViewById(R.id.downPoss);
			convertView.setTag(holder);
		} else {
			// A recycled cell carries its Holder in its tag, which saves repeating the
			// findViewById lookups.
			holder = (Holder) convertView.getTag();
		}
		IrFileInfo info = dataList.get(position);
		holder.name.setText(info.getFileName());
		// The "up" entry never shows a check box, even in edit mode.
		holder.check.setVisibility(editMode && !info.isUpDir() ? View.VISIBLE : View.GONE);
		// The checked state is set on every bind, because a recycled cell still holds the previous
		// entry's state.
		holder.check.setChecked(info.isSelcet());
		holder.sync.setVisibility(info.isSysnc() ? View.VISIBLE : View.GONE);
		int progress = info.getDownPG();
		// Only 0 to 99 shows the percentage: 45 shows "45%", while a negative value or 100 and
		// above hides it.
		holder.down.setVisibility(progress >= 0 && progress < 100 ? View.VISIBLE : View.GONE);
		holder.down.setText(progress + "%");
		showImage(holder.image, info);
		return convertView;
	}

	private void showImage(ImageView image, IrFileInfo info) {
		// Lower-cased so that ".PDF" and ".MP4" match as well.
		String name = info.getFileName().toLowerCase();
		LoadLocalImageUtil loader = LoadLocalImageUtil.getInstance();
		loader.CancelDownload(image);
		// The order of the checks matters: the up entry is also a directory, so it is tested
		// first, and the .pdf and .mp4 cases come before camera-only, so those files never load a
		// thumbnail.
		if (info.isUpDir()) {
			image.setImageResource(R.drawable.folderup);
		} else if (info.isDirectory()) {
			image.setImageResource(R.drawable.folder2);
		} else if (name.endsWith(".pdf")) {
			image.setImageResource(R.drawable.pdficon);
		} else if (name.endsWith(".mp4")) {
			// A camera-only video below 100% shows the download icon; once it is local or complete
			// it shows the video icon.
			image.setImageResource(isCameraOnly(info) && info.getDownPG() < 100 ? R.drawable.icon_download : R.drawable.video);
		} else if (isCameraOnly(info)) {
			// A camera-only picture loads its small URL if it has one, and otherwise shows the
			// download icon.
			if (info.getSmall_url() != null) {
				loader.displayImage(ImageType.URL, info.getSmall_url(), image);
			} else {
				image.setImageResource(R.drawable.icon_download);
			}
		} else {
			loader.displayImage(ImageType.SDFile, info.getFilePath(), image);
		}
	}
}
