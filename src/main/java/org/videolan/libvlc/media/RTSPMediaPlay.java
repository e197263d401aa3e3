package org.videolan.libvlc.media;

import android.content.Context;

import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.seek.socket.WifiSerialCallback;

public class RTSPMediaPlay extends MediaPlayer {
	private SEEKWIFI mSocketService;

	/**
	 * 添加VLC参数
	 * 
	 * @param context
	 */
	public RTSPMediaPlay(Context context) {
		// These options go into mOptions at construction time, before setVlcOptions can use them.
		super(context);
		mOptions.add("--rtsp-tcp");
		mOptions.add("--clock-synchro=1");
		mOptions.add("--clock-jitter=-2147483647");
	}

	/**
	 * 连接TCP服务器
	 * 
	 * @param ipAddress
	 */
	public void ConnectSocket(final String ipAddress) {
		// Only the first call gets the SEEKWIFI instance, so later calls do nothing even if the
		// link has dropped.
		if (mSocketService == null) {
			mSocketService = SEEKWIFI.getInstance();
			if (!mSocketService.isConnect()) {
				mSocketService.ConnectWifiDevice();
			}
		}
	}

	/**
	 * 连接服务器成功之后启动读取
	 */
	public void StartRTSP() {
		// mSocketService is set only by ConnectSocket or setRealTimeDataCallback, so one of them
		// must run first.
		mSocketService.StartVideo();
	}

	/**
	 * 退出程序时，调用关闭
	 */
	public void StopRTSP() {
		mSocketService.StopVideo();
	}

	/**
	 * 设置全局的回调函数
	 * 
	 * @param callback
	 */
	public void setRealTimeDataCallback(WifiSerialCallback callback) {
		// The callback is registered only on first use and only if the device is already
		// connected.
		if (mSocketService == null) {
			mSocketService = SEEKWIFI.getInstance();
			if (mSocketService.isConnect()) {
				mSocketService.setRealTimeDataCallback(callback);
			}
		}
	}

	@Override
	protected void setVlcOptions() {
		super.setVlcOptions();
	}

	@Override
	public void release() {
		super.release();
	}

}
