/*
 * A folder browser dialog. It lists only the subfolders of selectPath, obtained from SD_tools, and
 * lets the user go into a folder by tapping its row, go up with the fileup icon, or create a
 * folder through a nested My_EditText_Dialog. On save it reports a path to FileDialogCallback.
 * selectPath is the shared state, and setpath updates it, the path label and the list together.
 * setInitPath must be called before going up or saving, since selectPath starts out null.
 */
package com.velvonex.file.dialog;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.file.image.ui.MyDialog;
import com.norribex.ir.file.imagepro.R;
import com.velvonex.edittext.dialog.My_EditText_Dialog;

import java.io.File;
import java.util.List;

public class FileDialog extends MyDialog {

	private ListView filelistview;
	private View fliedialog_buttom;
	/**
	 * Replaced on each setpath and null until the first path is set, which both the adapter and
	 * the row-click handler check.
	 */
	private List<IrFileInfo> filelist;
	private Myfileadapter adapter;
	private Button filedialog_save;
	private Button filedialog_cancel;
	private EditText filedialog_finename;
	private TextView filepathtext;
	private ImageView fileup;
	private ImageView newfolder;
	// 当前路径
	private String selectPath;
	private My_EditText_Dialog mydialog;
	// 选择文件回调接口，
	private FileDialogCallback callback;

	public FileDialog(Context context) {
		super(context, R.style.myDialogfull);
		setContentView(R.layout.file_dialog_layout);
		loadview();
	}

	private void loadview() {
		filelistview = (ListView) findViewById(R.id.filedialog_show);
		filepathtext = (TextView) findViewById(R.id.filePath);
		adapter = new Myfileadapter();
		filelistview.setAdapter(adapter);
		fliedialog_buttom = findViewById(R.id.fliedialog_buttom);
		filedialog_save = (Button) findViewById(R.id.filedialog_save);
		filedialog_cancel = (Button) findViewById(R.id.filedialog_cancel);
		filedialog_save.setOnClickListener(new viewclick());
		filedialog_cancel.setOnClickListener(new viewclick());
		fileup = (ImageView) findViewById(R.id.fileup);
		newfolder = (ImageView) findViewById(R.id.addfolder);
		fileup.setOnClickListener(new viewclick());
		newfolder.setOnClickListener(new viewclick());
		filedialog_finename = (EditText) findViewById(R.id.filedialog_finename);
		// 条目点击事件
		filelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择文件夹
				if (filelist != null) {
					IrFileInfo temp = filelist.get(position);
					// Tapping a row moves into that folder; only folders are listed, so a row
					// never selects a file.
					setpath(temp.getFilePath());
				}
			}
		});
		// Created once and reused for every new-folder prompt; its callback builds the folder
		// under whatever selectPath is when OK is pressed.
		mydialog = new My_EditText_Dialog(getContext());
		mydialog.setEditDlalogCallback(new My_EditText_Dialog.EditDlalogCallback() {
			@Override
			public void onChangeText(String text, int viewid) {
				// Blank names are ignored and names are trimmed; an existing folder is left alone,
				// and the view moves into the new folder only if mkdirs succeeds.
				if (text != null && text.trim().length() > 0) {
					File file = new File(selectPath, text.trim());
					if (!file.exists()) {
						if (file.mkdirs()) {
							setpath(file.getPath());
						}
					}
				}
			}
		});
	}

	/**
	 * 设置显示类型，true只显示文件夹列表
	 * 
	 * @param isfolder
	 */
	public void setShowType(boolean isfolder) {
		// The save handler also reads this visibility to decide whether to return a file path or a
		// folder path.
		if (isfolder)
			fliedialog_buttom.setVisibility(View.GONE);
		else
			fliedialog_buttom.setVisibility(View.VISIBLE);
	}

	public void setInitPath(String path) {
		setpath(path);
	}

	private void setpath(String path) {
		selectPath = path;
		filepathtext.setText(path);
		// The old list is cleared before it is replaced, and the adapter is then notified so the
		// ListView reloads.
		if (filelist != null) {
			filelist.clear();
		}
		filelist = SD_tools.getfile(path, SD_tools.FileType.OnlyFolder);
		adapter.notifyDataSetChanged();
	}

	public void setFileName(String name) {
		filedialog_finename.setText(name);
	}

	public void setOnFileDialogCallback(FileDialogCallback callback) {
		this.callback = callback;
	}

	// 文件位置回调接口
	public interface FileDialogCallback {
		void onChangeText(String path);
	}

	class Myfileadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until a path has been set.
			return filelist == null ? 0 : filelist.size();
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

			private TextView name;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView viewitem;
			if (convertView == null) {
				viewitem = new ListItemView();
				convertView = View.inflate(parent.getContext(),
						R.layout.file_dialog_item, null);
				viewitem.name = (TextView) convertView
						.findViewById(R.id.file_dialog_name);
				convertView.setTag(viewitem);
			} else {
				viewitem = (ListItemView) convertView.getTag();
			}
			IrFileInfo temp = filelist.get(position);
			viewitem.name.setText(temp.getFileName());
			return convertView;
		}
	}

	class viewclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fileup:
				// Strips one trailing slash so that lastIndexOf finds the parent separator:
				// "/sdcard/DCIM/" becomes "/sdcard/DCIM", whose parent is "/sdcard".
				if (selectPath.lastIndexOf("/") == selectPath.length() - 1) {
					selectPath = selectPath.substring(0,
							selectPath.lastIndexOf("/"));
				}
				// Going up stops at the external storage root; when selectPath equals that path
				// exactly, nothing changes.
				if (!Environment.getExternalStorageDirectory().toString()
						.equals(selectPath)) {
					setpath(selectPath.substring(0,
							selectPath.lastIndexOf("/")));
				}
				break;
			case R.id.addfolder:
				// The text field is reset each time, so an earlier entry does not carry over into
				// a new prompt.
				mydialog.setTitle(R.string.filedialog_inputfolder);
				mydialog.setMsg("");
				mydialog.show();
				break;
			case R.id.filedialog_save:
				// With no callback registered, save neither returns a path nor closes the dialog.
				if (callback != null) {
					if (fliedialog_buttom.getVisibility() == View.VISIBLE) {
						// With the file-name bar visible, save needs a non-blank name, otherwise
						// the dialog stays open. The field is cleared after use, and
						// "/sdcard/DCIM" with "a.png" gives "/sdcard/DCIM/a.png".
						if (filedialog_finename.getText() != null
								&& filedialog_finename.getText().toString()
										.trim().length() > 0) {
							dismiss();
							String filename = filedialog_finename.getText()
									.toString().trim();
							filedialog_finename.setText("");
							callback.onChangeText(selectPath + "/" + filename);
						}
					} else {
						dismiss();

						// In folder mode the result always ends in a slash: "/sdcard/DCIM" gives
						// "/sdcard/DCIM/", and a path that already ends in "/" is returned as it
						// is.
						if (selectPath.lastIndexOf("/") == selectPath.length() - 1)
							callback.onChangeText(selectPath);
						else
							callback.onChangeText(selectPath + "/");
					}
				}
				break;
			case R.id.filedialog_cancel:
				dismiss();
				break;
			}
		}
	}
}
