package com.norribex.ir.file.image;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.sync.network.Ir_NetWork;
import com.norribex.updataapp.UpdateManager;
import com.velvonex.appbug.AppbugUpdata;
import com.velvonex.netlib.MyNetApplication;

/**
 * The app's Application: after the HTTP client and the image loader, the settings, which every
 * screen reads, the sync client (sync is on by default), the update check's download folder and
 * the upload of the crash logs.
 */
public class IRApplication extends MyNetApplication {

	@Override
	public void onCreate() {
		// super comes first: the HTTP client and image loader must exist before the parts below.
		super.onCreate();
		// Settings come before anything else, since every screen reads them.
		IRPrefsClass.getInstance().Init(this);
		Ir_NetWork.getInstance().Init(this);
		// getExternalCacheDir returns null when external storage is unavailable.
		UpdateManager.filedir = getExternalCacheDir();
		AppbugUpdata.getInstance().init(this);
		AppbugUpdata.getInstance().UploadBug();
	}
}
