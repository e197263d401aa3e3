/*
 * Shows the image and report files of a local folder in a grid and lets the user browse folders,
 * select entries in edit mode, and copy, delete or export the selected entries to a report. When a
 * device is connected over Wi-Fi, its file list is merged into the same adapter. Videos from the
 * device are downloaded through DownloadService, and that service's broadcasts update each entry's
 * progress and move the finished file into the default folder. Sync callbacks mark entries as
 * synced. On connection, if both upgrade files exist, the user is offered an FTP upload, and a
 * successful upload triggers the device upgrade. The shared state is lastPath, the scroll-position
 * stack and the adapter's data list.
 */
package com.norribex.ir.file.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norribex.DownLoadServer.DownloadService;
import com.norribex.ftp.CEMFTPClient;
import com.norribex.ftp.FTPInfoInterface;
import com.norribex.ir.file.image.adapter.Ir_main_gridview_show_adapter;
import com.norribex.ir.file.image.report.IRReportDialog;
import com.norribex.ir.file.image.tools.FileOperation;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.OpenFileIntent;
import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.file.image.tools.UploadFile;
import com.norribex.ir.file.image.tools.WifiTool;
import com.norribex.ir.file.imagepro.R;
import com.norribex.seek.socket.DownLoadModel;
import com.norribex.seek.socket.IRReadFileInfoCallback;
import com.norribex.seek.socket.NetState;
import com.norribex.seek.socket.NetWorkState;
import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.sync.network.Ir_NetWork;
import com.norribex.sync.network.NetSyncCallback;
import com.norribex.updataapp.AppUdata_Dialog;
import com.velvonex.Tools.log;
import com.velvonex.irimage.download.IR_ImageDown;
import com.velvonex.timer.MyTimer;
import com.velvonex.timer.MyTimerCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.media.SeekIRUDP;

/**
 * Besides being the screen, the activity receives timer ticks, long clicks, sync results,
 * connection changes, device file lists and FTP upload results, so all of them update the same
 * adapter.
 */
public class IRMainActivity extends BaseActivity implements MyTimerCallback, AdapterView.OnItemLongClickListener, NetSyncCallback
		, NetWorkState, IRReadFileInfoCallback, FTPInfoInterface {

	private Ir_main_gridview_show_adapter showadapter;
	private GridView showgridview;
	private ImageView ir_main_tool1, ir_main_tool2, ir_main_tool3;

	private IRReportDialog irReport;

	private View exportLayout;

	/**
	 * Folder currently listed; sync and report callbacks only refresh when their path equals this,
	 * and showFile(IrFileInfo) compares its length with the target's to tell going back from going
	 * deeper.
	 */
	private String lastPath;
	/**
	 * Stack of first-visible grid positions, pushed when entering a deeper folder and popped when
	 * returning to a shorter path, so the scroll position is restored.
	 */
	private List<Integer> gridePosition;
	private Ir_NetWork irWeb;

	/**
	 * Started when the device file list is requested and stopped when the list arrives; its tick
	 * shows the settings item again.
	 */
	private MyTimer mytimer;

	private SeekIRUDP seeudp;

	private Intent Serverintent;

	private UsbBroadCastReceiver usbReceiver;

	/**
	 * The upgrade offer and the upload need both of these files; after a successful upload both
	 * are deleted.
	 */
	private String upgradeFile1 = "/sdcard/Firmware.img";
	private String upgradeFile2 = "/sdcard/update.inf";

	private WifiTool wifitool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SEEKWIFI.getInstance().InitSDK(this);

		left_menu_listener = new itemviewClick();
		super.onCreate(savedInstanceState);

		usbReceiver = new UsbBroadCastReceiver();
		LoadCenterView(R.layout.ir_main_file_show);

		// These calls must come before showFile, because showFile writes to showadapter, which
		// loadGridView creates.
		loadWeb();
		loadGridView();
		loadTools();
		mytimer = new MyTimer(10000, 1);
		mytimer.setOnTimeCallback(this);
		showFile(IRPrefsClass.getInstance().getDefaulPath());

		// The stack must exist before any folder is clicked; showFile(String) above does not touch
		// it.
		gridePosition = new ArrayList<Integer>();
		// The first-run flag is cleared before the image download starts, so the download is
		// attempted only once; the callback lists whatever path it reports.
		if (IRPrefsClass.getInstance().getFirstRun()) {
			IRPrefsClass.getInstance().SaveAppFirstRun(false);
			IR_ImageDown irdown = new IR_ImageDown(this);
			irdown.setOnDownCallback(new IR_ImageDown.DownImageCallback() {
				@Override
				public void onPath(String path) {
					showFile(path);
				}
			});

		}
		UpdataApp();
		// Registers this activity so that FTP upload results reach upLoadState.
		CEMFTPClient.getInstance().setFtpStateCallback(this);

	}

	private void loadWeb() {
		wifitool = WifiTool.getInstance();
		wifitool.initWifiInfo(this, "CEM_TEST", "123456789");

		seeudp = SeekIRUDP.getInstance();

		SEEKWIFI.getInstance().setOnFileInfoCallback(this);
		// irWeb stays null unless sync is enabled, which is why checkMD5 and showFile(IrFileInfo)
		// test it before use.
		if (IRPrefsClass.getInstance().isEnableSync()) {
			irWeb = Ir_NetWork.getInstance();
			irWeb.setSyncCallback(this);
			irWeb.getFileForPath("");
		}
	}

	private void loadTools() {
		ir_main_tool1 = (ImageView) findViewById(R.id.ir_main_tool1);
		ir_main_tool2 = (ImageView) findViewById(R.id.ir_main_tool2);
		ir_main_tool3 = (ImageView) findViewById(R.id.ir_main_tool3);

		ir_main_tool1.setOnClickListener(new viewclick());
		ir_main_tool2.setOnClickListener(new viewclick());
		ir_main_tool3.setOnClickListener(new viewclick());

		exportLayout = findViewById(R.id.ExportPoss);
		irReport = new IRReportDialog(this);
		// Given a report path such as "/sdcard/IR/a.pdf", the folder part "/sdcard/IR" is relisted
		// only if it equals lastPath; edit mode is left in every case.
		irReport.setOnPDFDialogCallback(new IRReportDialog.PDFDialogCallback() {
			@Override
			public void onFlag(String path) {
				if (path != null && path.length() > 0) {
					String filepath = path.substring(0, path.lastIndexOf("/"));
					if (lastPath.equals(filepath)) {
						showFile(filepath);
					}
				}
				showadapter.setEditMode(false);
				showadapter.notifyDataSetChanged();
			}
		});
	}

	private MenuItem actionSettings;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// The settings item starts hidden without a device connection; onResume, NetState and the
		// timer tick change it later.
		actionSettings = menu.findItem(R.id.action_settings);

		if (!SEEKWIFI.getInstance().isConnect()) {
			actionSettings.setVisible(false);
		}
		log.e("菜单创建：" + actionSettings);

		return true;
	}

	@Override
	protected void RightButtonClick() {
		// Only with a device connected: device entries are removed from the adapter, the device
		// file list is requested, and the timer starts; onWifiFileList stops it when the list
		// arrives.
		if (SEEKWIFI.getInstance().isConnect()) {
			if (actionSettings != null && actionSettings.isVisible()) {
				actionSettings.setVisible(false);
				rightButton.setVisibility(View.VISIBLE);
			}
			showadapter.ClearWebFile();
			showadapter.notifyDataSetChanged();
			SEEKWIFI.getInstance().getFCameFileType();
			mytimer.StartTimer();
		}
		super.RightButtonClick();
	}

	private void InfoDialog_del() {
		// On confirm, every selected entry is removed, directories with delAllFile and files with
		// delFile; edit mode is then left and the folder shown in the path label is relisted.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getString(R.string.ir_image_del_info) + "?")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						if (!showadapter.getEditMode()) {
							showadapter.setEditMode(false);
						}
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						List<IrFileInfo> dataList = showadapter.getDataList();
						for (IrFileInfo info : dataList) {
							if (info.isSelcet()) {
								if (info.isDirectory()) {
									FileOperation.delAllFile(info.getFilePath());
								} else {
									SD_tools.delFile(info.getFilePath());
								}
							}
						}
						sDialog.dismiss();
						showadapter.setEditMode(false);
						//检索
						if (ir_main_file_path.getText() != null) {
							showFile(ir_main_file_path.getText().toString());
						}

					}
				})
				.show();
	}

	/**
	 * 应用升级
	 */
	private void UpdataApp() {
		new AppUdata_Dialog(this).Updata();
	}

	private void downFile(DownLoadModel info) {
		log.e("下载文件：" + info.getFileName());
		// Kept in a field so onDestroy can stop the service; the DownLoadModel goes under
		// "fileInfo", the same key the receiver reads back from progress and finish broadcasts.
		Serverintent = new Intent(this, DownloadService.class);
		Serverintent.setAction(DownloadService.ACTION_START);
		Serverintent.putExtra("fileInfo", info);
		ComponentName name = startService(Serverintent);
		log.e("启动服务：" + name);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 12 is the request code used when PreviewActivity is started from the grid.
				case 12:
					if (data != null) {
						// If the preview reports an update, the default folder is relisted;
						// otherwise a non-empty delete path is relisted, and a position of 0 or
						// more is handled as a left-menu choice, with -1 meaning none.
						boolean updata = data.getBooleanExtra(IRPrefsClass.PREVIEW_UPDATA, false);
						if (updata) {
							showFile(IRPrefsClass.getInstance().getDefaulPath());
							break;
						} else {
							int position = data.getIntExtra(IRPrefsClass.PREVIEW_RESULT, -1);
							String delflag = data.getStringExtra(IRPrefsClass.PREVIEW_DEL);
							if (delflag != null && !delflag.equals("")) {
								showFile(delflag);
							}
							if (position >= 0) {
								String usbpath = PossLeft_menu(position);
								if (usbpath != null) {
									showFile(usbpath);
								}
							}
						}

					}
					break;
				default:
					break;
			}
		}
	}

	private void loadGridView() {
		showgridview = (GridView) findViewById(R.id.ir_main_file_show);
		// The grid shares its click listener with the left menu; itemviewClick tells them apart by
		// the parent view's id.
		showgridview.setOnItemClickListener(left_menu_listener);
		showadapter = new Ir_main_gridview_show_adapter();
		showgridview.setAdapter(showadapter);
		showgridview.setOnItemLongClickListener(this);
	}

	/**
	 * Sets the label and lastPath directly, without pushing or popping the scroll-position stack.
	 */
	private void showFile(String path) {
		ir_main_file_path.setText(path);
		lastPath = path;
		List<IrFileInfo> list = getFileList(path);
		showadapter.setListShow(list);
	}

	/**
	 * 获取本地文件
	 *
	 * @param path
	 * @return
	 */
	private List<IrFileInfo> getFileList(String path) {
		return SD_tools.getfile(path);
	}

	/**
	 * 检索MD5码
	 *
	 * @param list
	 */
	private void checkMD5(List<IrFileInfo> list) {
		// The list version also requires auto sync; the single-file version below only requires
		// sync to be enabled.
		if (irWeb != null && IRPrefsClass.getInstance().isEnableSync() && IRPrefsClass.getInstance().isAutoSync()) {
			irWeb.CheckFileMd5(list);
		}
	}

	private void checkMD5(IrFileInfo file) {
		if (irWeb != null && IRPrefsClass.getInstance().isEnableSync()) {
			irWeb.CheckFileMd5(file);
		}
	}

	private void showFile(IrFileInfo fileinfo) {
		// The root "/" is never opened. The label and the remote listing are updated only for
		// directories, but the grid is relisted for any entry.
		if (!fileinfo.getFilePath().equals("/")) {
			if (fileinfo.isDirectory()) {
				ir_main_file_path.setText(fileinfo.getFilePath());
				if (irWeb != null && IRPrefsClass.getInstance().isEnableSync() && IRPrefsClass.getInstance().isAutoSync()) {
					irWeb.getFileForPath(fileinfo.getFilePath());
				}
			}

			List<IrFileInfo> list = getFileList(fileinfo.getFilePath());
			showadapter.setListShow(list);
			showadapter.notifyDataSetChanged();
			showadapter.notifyDataSetInvalidated();

			// A shorter target path counts as going back. For example, from lastPath
			// "/sdcard/IR/a" to "/sdcard/IR" the saved position is popped, while going to
			// "/sdcard/IR/a/b" pushes the current first visible item and scrolls to the top.
			if (lastPath != null && lastPath.length() > fileinfo.getFilePath().length()) {
				if (gridePosition.size() > 0) {
					showgridview.setSelection(gridePosition.get(gridePosition.size() - 1));
					gridePosition.remove(gridePosition.size() - 1);
				} else {
					showgridview.setSelection(0);
				}
			} else {
				gridePosition.add(showgridview.getFirstVisiblePosition());
				showgridview.setSelection(0);
			}
			lastPath = fileinfo.getFilePath();
		}
	}

	/**
	 * Handles clicks from both the left menu and the file grid.
	 */
	class itemviewClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
				case R.id.irMain_Left_menu:
					menu.toggle();
					String usbpath = PossLeft_menu(position);
					if (usbpath != null && !usbpath.equals("")) {
						showFile(usbpath);
					}
					break;
				case R.id.ir_main_file_show:
					if (showadapter.getEditMode()) {
						IrFileInfo fileinfo = showadapter.getDataList().get(position);
						// In edit mode a tap flips the selection, but an up-directory entry always
						// ends up unselected because of the !isUpDir() term.
						fileinfo.setSelcet(!fileinfo.isSelcet() && !fileinfo.isUpDir());
						((CheckBox) view.findViewById(R.id.main_checkbox)).setChecked(fileinfo.isSelcet());
					} else {
						IrFileInfo fileinfo = showadapter.getDataList().get(position);
						if (fileinfo.isDirectory()) {
							showFile(fileinfo);
						} else {
							if (fileinfo.getFileName().endsWith(".pdf")) {
								OpenFileIntent.getPdfFileIntent(fileinfo.getFilePath(), view.getContext());
							} else if (fileinfo.getFileName().endsWith(".mp4")) {
								//视频文件
								if (fileinfo.isWifiFile() && (fileinfo.getFilePath() == null || fileinfo.getFilePath().equals(""))) {

									// A download progress of -1 means not started. Setting it to 0
									// before starting the service makes a second tap show the wait
									// toast instead of starting another download. The tag must
									// hold the DownLoadModel set in onWifiFileList.
									if (fileinfo.getDownPG() == -1) {
										if (fileinfo.getTag() != null) {
											fileinfo.setDownPG(0);
											showadapter.notifyDataSetChanged();
											downFile((DownLoadModel) fileinfo.getTag());
										} else {
											Toast.makeText(getApplicationContext(), R.string.waitDownload, Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getApplicationContext(), R.string.waitDownload, Toast.LENGTH_SHORT).show();
									}
								} else {
									OpenFileIntent.getVideoFileIntent(fileinfo.getFilePath(), view.getContext());
								}
							} else {

								// Entries without a parent path get the default folder as parent
								// and path, because finished downloads are moved there.
								if (fileinfo.getParentPath() == null || fileinfo.getParentPath().equals("")) {
									fileinfo.setParentPath(IRPrefsClass.getInstance().getDefaulPath());
									fileinfo.setFilePath(IRPrefsClass.getInstance().getDefaulPath() + fileinfo.getFileName());
								}

								if (fileinfo.isExists()) {
									List<IrFileInfo> putList = new ArrayList<IrFileInfo>();
									int index = 0;
									int newposition = position;
									// Only entries with a path go to the preview, and the index is
									// shifted down for each skipped entry before the tap. For [A
									// without path, B, C], tapping C at 2 sends [B, C] with index
									// 1.
									for (IrFileInfo irFileInfo : showadapter.getDataList()) {
										if (irFileInfo.getFilePath() != null && !irFileInfo.getFilePath().equals("")) {
											putList.add(irFileInfo);
										} else {
											if (index < newposition) {
												newposition--;
											}
										}
										index++;
									}

									Intent intent = new Intent(IRMainActivity.this, PreviewActivity.class);
									intent.putExtra(IRPrefsClass.FILE_PATH, fileinfo.getParentPath());
									intent.putExtra(IRPrefsClass.FILE_PATH_INDEX, fileinfo.getFileID());
									intent.putExtra(IRPrefsClass.FILE_PATH_List_index, newposition);
									intent.putExtra(IRPrefsClass.FILE_PATH_List, (Serializable) putList);
									IRMainActivity.this.startActivityForResult(intent, 12);
								} else {
									Toast.makeText(getApplicationContext(), R.string.waitDownload, Toast.LENGTH_SHORT).show();
								}
							}
						}

					}
				// The file-grid case has no break, so it continues into default, which only
				// breaks.
				default:
					break;
			}

		}
	}

	private long exitclicktime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Back closes an open left menu first. Otherwise the first grid entry decides the
			// action: at the default folder a toast is shown, and a second back within 2000 ms
			// falls through to super.onKeyDown; anywhere else the grid moves to that entry's
			// folder.
			if (menu.isMenuShowing()) {
				menu.toggle();
				return handled;
			}

			IrFileInfo fileinfo = null;
			if (showadapter != null && showadapter.getDataList() != null &&
					showadapter.getDataList().size() > 0) {
				fileinfo = showadapter.getDataList().get(0);
			}

			if (fileinfo != null) {
				String sdpath = IRPrefsClass.getInstance().getDefaulPath();
				String fpath = fileinfo.getParentPath();
				if (fpath != null) {
					// A trailing "/" is appended so the parent path can be compared with the
					// default path string.
					if (fpath.lastIndexOf("/") != fpath.length() - 1) {
						fpath += "/";
					}
				} else {
					fpath = fileinfo.getFilePath();
				}
				if (fileinfo.getFilePath() == null || fpath.equals(sdpath)) {
					long time = System.currentTimeMillis() - exitclicktime;
					if (exitclicktime == 0 || time > 2000) {
						Toast.makeText(getApplicationContext(),
								R.string.app_exit, Toast.LENGTH_SHORT).show();
						exitclicktime = System.currentTimeMillis();
						return handled;
					} else {
						exitclicktime = System.currentTimeMillis();
					}
				} else {
					showFile(fileinfo);
					return handled;
				}
			}
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	private boolean isPaused;

	@Override
	public void onResume() {
		isPaused = false;
		// Two filters are used because an IntentFilter with the "file" data scheme does not match
		// the download broadcasts, which carry no data. A single unregisterReceiver in onPause
		// removes both registrations.
		IntentFilter filterSDCard = new IntentFilter();
		filterSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);// SD卡已插入
		filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);//SD卡被卸载
		filterSDCard.addAction(Intent.ACTION_MEDIA_EJECT);//SD卡已弹出
		filterSDCard.addDataScheme("file");
		IntentFilter filterDownload = new IntentFilter();
		filterDownload.addAction(DownloadService.ACTION_UPDATE);
		filterDownload.addAction("ACTION_PAUSE");
		filterDownload.addAction(DownloadService.ACTION_FINISHED);

		registerReceiver(usbReceiver, filterSDCard);
		registerReceiver(usbReceiver, filterDownload);

		SEEKWIFI.getInstance().setOnNetWorkCallback(this);

		// While no device is connected, seeudp.sendUdp() is called on every resume.
		if (seeudp != null && !SEEKWIFI.getInstance().isConnect()) {
			seeudp.sendUdp();
		}

		// The connection may have changed while the activity was paused, so the settings item and
		// the right button are brought into line with it here.
		if (actionSettings != null) {
			actionSettings.setVisible(SEEKWIFI.getInstance().isConnect());
			rightButton.setVisibility(SEEKWIFI.getInstance().isConnect() ? View.VISIBLE : View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// NetState reads this flag and skips UI updates while the activity is paused.
		isPaused = true;
		unregisterReceiver(usbReceiver);
		super.onPause();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// A long press selects the entry and opens the delete dialog; up-directory entries are
		// ignored.
		if (showadapter.getDataList() != null && !showadapter.getDataList().get(position).isUpDir()) {
			IrFileInfo info = showadapter.getDataList().get(position);
			info.setSelcet(true);
			InfoDialog_del();
		}
		return true;
	}

	@Override
	public void FolderInfo(String dir, List<IrFileInfo> fileInfo) {
		// Comparing File objects rather than raw strings lets "/sdcard/IR/" match "/sdcard/IR".
		// Entries found in the remote list are marked synced; the rest are marked unsynced and,
		// with auto sync on, are sent for an MD5 check one by one.
		if (lastPath != null && new File(lastPath).equals(new File(dir))) {
			List<IrFileInfo> list = showadapter.getDataList();
			for (IrFileInfo irFileInfo : list) {
				if (fileInfo.contains(irFileInfo)) {
					irFileInfo.setSysnc(true);
				} else {

					//没有数据
					irFileInfo.setSysnc(false);
					if (IRPrefsClass.getInstance().isAutoSync()) {
						checkMD5(irFileInfo);
					}
				}
			}
			showadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void FileInfo(String filePath, IrFileInfo fileInfo) {
		// Only the first entry equal to the reported file is marked synced.
		if (lastPath != null && new File(lastPath).equals(new File(filePath))) {
			List<IrFileInfo> list = showadapter.getDataList();
			for (IrFileInfo irFileInfo : list) {
				if (fileInfo.equals(irFileInfo)) {
					irFileInfo.setSysnc(true);
					break;
				}
			}
			showadapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		SEEKWIFI.getInstance().ReleaseRes();
		// Clears the Wi-Fi device flag that NetState sets on Connect.
		IRPrefsClass.getInstance().setWifiDevice(false);
		if (Serverintent != null) {
			stopService(Serverintent);
		}

		super.onDestroy();
	}

	@Override
	public void NetState(NetState state) {
		switch (state) {
			case Connect:
				// Points uploads and FTP at the IP reported by seeudp before any upgrade can be
				// offered.
				UploadFile.getInstance().setUrl(seeudp.getDeviceIP());
				CEMFTPClient.getInstance().setServer(seeudp.getDeviceIP());
				File file1 = new File(upgradeFile1);
				File file2 = new File(upgradeFile2);
				if (file1.exists() && file2.exists()) {
					showgridview.post(new Runnable() {
						@Override
						public void run() {
							showDialogUpgrade();
						}
					});
				}

				IRPrefsClass.getInstance().setWifiDevice(true);
				if (!isPaused && actionSettings != null) {
					showgridview.post(new Runnable() {
						@Override
						public void run() {
							actionSettings.setVisible(true);
							rightButton.setVisibility(View.VISIBLE);
						}
					});
				}
				break;
			case DisConnect:
				if (!isPaused && actionSettings != null) {
					showgridview.post(new Runnable() {
						@Override
						public void run() {
							actionSettings.setVisible(false);
							rightButton.setVisibility(View.GONE);
						}
					});
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onWifiFileList(List<DownLoadModel> list) {
		// Stopping the timer here keeps its tick from firing after the list has arrived.
		mytimer.StopTimer();
		log.e("wifi文件事件" + list);
		if (list != null && list.size() > 0) {
			log.e("正在添加wifi文件：" + list.size());
			showadapter.ClearWebFile();
			IrFileInfo info = null;
			if (showadapter.getDataList().size() > 0) {
				info = showadapter.getDataList().get(showadapter.getDataList().size() - 1);
			} else {
				info = new IrFileInfo();
			}

			// IDs continue after the last entry when it is a file. If the last local file has ID
			// 7, the new device entries get 8, 9 and so on; if the last entry is a directory or
			// the list is empty, they start from 0.
			int fileid = 0;
			if (!info.isDirectory()) {
				fileid = info.getFileID() + 1;
			}
			for (DownLoadModel model : list) {
				// Names already in the list, compared ignoring case, are skipped, so files already
				// present locally do not appear twice.
				IrFileInfo irinfo = listContains(model.getFileName());
				if (irinfo == null) {
					irinfo = new IrFileInfo();
					irinfo.setWifiFile(true);
					irinfo.setSmall_url(model.getThumbUrl());
					irinfo.setSrc_url(model.getFileUrl());
					irinfo.setFileName(model.getFileName());
					irinfo.setFileID(fileid);
					irinfo.setTag(model);
					fileid++;
					showadapter.AddToDataList(irinfo);
				}
			}
			showadapter.sortList();

			showgridview.post(new Runnable() {
				@Override
				public void run() {
					showadapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Returns the first non-directory entry whose name matches ignoring case, so "IMG.MP4" matches
	 * "img.mp4"; returns null if there is none.
	 */
	private IrFileInfo listContains(String fileName) {
		List<IrFileInfo> list = showadapter.getDataList();
		for (IrFileInfo info : list) {
			if (!info.isDirectory() && info.getFileName().toUpperCase().equals(fileName.toUpperCase())) {
				return info;
			}
		}
		return null;
	}

	private void showDialogUpgrade() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.upgradeDevice);
		builder.setMessage(R.string.upgradeDeviceStr);
		builder.setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uploads both upgrade files; the outcome arrives later in upLoadState.
				CEMFTPClient.getInstance().upFile(upgradeFile1, upgradeFile2);
			}
		});
		builder.setNegativeButton(R.string.info_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	class viewclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Outside edit mode, any tool button only switches edit mode on; the actions below run
			// only in edit mode.
			if (showadapter.getEditMode()) {
				switch (v.getId()) {
					case R.id.ir_main_tool1:
						List<IrFileInfo> listfile = showadapter.getDataList();
						for (IrFileInfo irFileInfo : listfile) {
							if (irFileInfo.isSelcet()) {
								// Copies each selected entry into the default folder under its own
								// name.
								FileOperation.copyfile(irFileInfo.getFilePath(), IRPrefsClass.getInstance().getDefaulPath() + irFileInfo.getFileName(), true);
							}
						}
						showadapter.setEditMode(false);
						showadapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), R.string.ir_main_file_title, Toast.LENGTH_SHORT).show();
						break;
					case R.id.ir_main_tool2:
						InfoDialog_del();
						break;
					case R.id.ir_main_tool3:
						// The report is cleared first, so only the currently selected non-PDF
						// files are added before it is shown next to exportLayout.
						irReport.ClearFile();

						listfile = showadapter.getDataList();
						for (IrFileInfo irFileInfo : listfile) {
							if (!irFileInfo.isDirectory()) {
								if (irFileInfo.isSelcet() && !irFileInfo.getFileName().endsWith(".pdf")) {
									irReport.AddFile(irFileInfo);
								}
							}
						}

						irReport.show(exportLayout);
						break;
					default:
						break;
				}
			} else {
				showadapter.setEditMode(true);
				showadapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void OnTimeTick(String tag, long time, boolean isOver) {
		// Shows the settings item again when the timer fires, posted to the UI thread.
		showgridview.post(new Runnable() {
			@Override
			public void run() {
				log.e("显示下载图标");
				actionSettings.setVisible(true);
			}
		});
	}


	public class UsbBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {// sd卡已经接受
				intent.getData().getPath();
				intent.getData().getHost();
				intent.getData().getScheme().toString();
				intent.getDataString();
				intent.getData().getSchemeSpecificPart().toString();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
					|| intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
					|| intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				// 接收未找到sd卡的类型，后面带有扩展参数
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				// When media is ejected, the grid goes back to the default folder.
				showFile(IRPrefsClass.getInstance().getDefaulPath());
			} else if (intent.getAction().equals(DownloadService.ACTION_UPDATE)) {
				// Progress is matched to an entry by file name; finished defaults to 0 if the
				// extra is absent.
				int finished = intent.getIntExtra("finished", 0);
				DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
				IrFileInfo info = listContains(fileInfo.getFileName());
				if (info != null) {
					info.setDownPG(finished);
				}
				showadapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("ACTION_PAUSE")) {

			} else if (intent.getAction().equals(DownloadService.ACTION_FINISHED)) {
				DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
				log.e("执行文件移动");
				File file = new File(DownloadService.DOWNLOAD_PATH + "/" + fileInfo.getFileName());
				String defaultPath = IRPrefsClass.getInstance().getDefaulPath();
				File dest = new File(defaultPath + fileInfo.getFileName());
				boolean moved = false;
				// The move only happens if both canonical paths lie inside their expected folders,
				// so a name such as "../x.mp4" cannot move the file elsewhere. Progress is set to
				// 100 whether or not the move succeeds.
				if (isInsideFolder(DownloadService.DOWNLOAD_PATH + "/", file) && isInsideFolder(defaultPath, dest)) {
					moved = file.renameTo(dest);
				}
				log.e("执行文件移动状态：" + moved);
				IrFileInfo info = listContains(fileInfo.getFileName());
				if (info != null) {
					info.setDownPG(100);
				}
				showadapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * A separator is appended to the canonical base, so "/data/dl" does not match "/data/dl2/x".
	 * If either path cannot be resolved, the method returns false.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void upLoadState(boolean state) {
		// Runs on the UI thread. A successful upload sends the upgrade command to the device and
		// deletes both local upgrade files; a toast then reports success or failure.
		showgridview.post(new Runnable() {
			@Override
			public void run() {
				if (state) {
					SEEKWIFI.getInstance().UpgradeDeviceRom();
					File file1 = new File(upgradeFile1);
					File file2 = new File(upgradeFile2);
					if (file1.exists()) {
						file1.delete();
					}
					if (file2.exists()) {
						file2.delete();
					}
				}
				if (state) {
					Toast.makeText(showgridview.getContext(), "上传成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(showgridview.getContext(), "上传失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
