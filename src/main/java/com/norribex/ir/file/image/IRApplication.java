package com.norribex.ir.file.image;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.velvonex.netlib.MyNetApplication;

/**
 * The app's Application: after the HTTP client and the image loader, the settings, which every
 * screen reads.
 */
public class IRApplication extends MyNetApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		IRPrefsClass.getInstance().Init(this);
	}
}
