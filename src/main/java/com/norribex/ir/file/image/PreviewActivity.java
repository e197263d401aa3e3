/*
 * Screen that pages through the image files of the gallery's list, starting from the tapped entry.
 * Folders, PDFs and MP4s are filtered out. The editor and the delete dialog both change the shared
 * images list and refresh the pager. The result intent builds up extras over the screen's life, so
 * one result can carry several of PREVIEW_UPDATA, PREVIEW_DEL and PREVIEW_RESULT.
 */
package com.norribex.ir.file.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.ImageType;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.LoadLocalImageUtil;
import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.file.image.ui.ViewPagerFixed;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images of the gallery's list from the tapped one; opens the editor and deletes
 * the shown image. What changed goes back to the gallery as the result: PREVIEW_UPDATA after a
 * saved edit, PREVIEW_DEL (the folder) after a delete, PREVIEW_RESULT (the position) for a left
 * menu choice.
 */
public class PreviewActivity extends BaseActivity {

	/**
	 * Request code that marks the editor's result in onActivityResult.
	 */
	private static final int EDIT = 1;

	private ViewPagerFixed pager;
	private final List<IrFileInfo> images = new ArrayList<IrFileInfo>();
	/**
	 * Reused for every setResult, so extras added earlier stay in the result alongside later ones.
	 */
	private final Intent result = new Intent();
	private String folder;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, because the base class attaches this listener while
		// building the left menu.
		left_menu_listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				result.putExtra(IRPrefsClass.PREVIEW_RESULT, position);
				setResult(RESULT_OK, result);
				finish();
			}
		};
		super.onCreate(savedInstanceState);
		LoadCenterView(R.layout.ir_image_show);
		folder = getIntent().getStringExtra(IRPrefsClass.FILE_PATH);
		List<IrFileInfo> list = (List<IrFileInfo>) getIntent().getSerializableExtra(IRPrefsClass.FILE_PATH_List);
		int tapped = getIntent().getIntExtra(IRPrefsClass.FILE_PATH_List_index, 0);
		int start = 0;
		// Maps the tapped index in the full list to its index among the kept images. For [folder,
		// a.jpg, b.mp4, c.jpg] with 3 tapped, start is 1. A filtered-out tap leaves start at 0.
		for (int i = 0; i < list.size(); i++) {
			IrFileInfo info = list.get(i);
			String name = info.getFileName().toLowerCase();
			if (!info.isDirectory() && !name.endsWith(".pdf") && !name.endsWith(".mp4")) {
				if (i == tapped) {
					start = images.size();
				}
				images.add(info);
			}
		}
		pager = (ViewPagerFixed) findViewById(R.id.ir_main_image_show);
		pager.setAdapter(new ImagePages());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showName();
			}
		});
		// The page is selected before showName, since showName reads the current item.
		pager.setCurrentItem(start);
		showName();
		findViewById(R.id.preview_image_tool1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent edit = new Intent(PreviewActivity.this, IRImageEdit.class);
				edit.putExtra(IRPrefsClass.FILE_PATH, current().getFilePath());
				startActivityForResult(edit, EDIT);
			}
		});
		findViewById(R.id.preview_image_tool2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askDelete();
			}
		});
	}

	private IrFileInfo current() {
		return images.get(pager.getCurrentItem());
	}

	private void showName() {
		ir_main_file_path.setText(current().getFileName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EDIT && resultCode == Activity.RESULT_OK) {
			// The saved image replaces the picture the loader keeps for that path.
			LoadLocalImageUtil.getInstance().ClearMemory();
			// Both caches are cleared, so the loader reads the saved file again rather than a
			// cached copy.
			LoadLocalImageUtil.getInstance().ClearDiskCache();
			// Because getItemPosition returns POSITION_NONE, this rebuilds every page.
			pager.getAdapter().notifyDataSetChanged();
			result.putExtra(IRPrefsClass.PREVIEW_UPDATA, true);
			setResult(RESULT_OK, result);
		}
	}

	private void askDelete() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getString(R.string.ir_image_del_info) + "?")
				.setContentText(current().getFileName())
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Held before removal, because current() points elsewhere once the list
						// changes.
						IrFileInfo shown = current();
						SD_tools.delFile(shown.getFilePath());
						// Success is judged by whether the file is gone, not by a return value.
						if (new File(shown.getFilePath()).exists()) {
							sDialog.setTitleText(getString(R.string.ir_image_del_err))
									.showCancelButton(false)
									.setConfirmClickListener(null)
									.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							return;
						}
						images.remove(shown);
						pager.getAdapter().notifyDataSetChanged();
						// The folder tells the gallery which listing to reload.
						result.putExtra(IRPrefsClass.PREVIEW_DEL, folder);
						setResult(RESULT_OK, result);
						sDialog.setTitleText(getString(R.string.ir_image_del_success_title))
								.setContentText(getString(R.string.ir_image_del_success_info))
								.showCancelButton(false)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog done) {
										done.dismiss();
										// The screen closes once the last image is gone, after the
										// user confirms.
										if (images.isEmpty()) {
											finish();
										}
									}
								})
								.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						// Skipped when the list is empty, because current() would have no item to
						// return.
						if (!images.isEmpty()) {
							showName();
						}
					}
				})
				.show();
	}

	class ImagePages extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			LoadLocalImageUtil.getInstance().displayImage(ImageType.SDFile, images.get(position).getFilePath(), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Every page is made again after a change, so a saved or removed image shows at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			// This makes the pager drop and rebuild every page on each notifyDataSetChanged.
			return POSITION_NONE;
		}
	}
}
