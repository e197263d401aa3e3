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
		// Each call connects again when the link is down.
		if (mSocketService == null) {
			mSocketService = SEEKWIFI.getInstance();
		}
		if (!mSocketService.isConnect()) {
			mSocketService.ConnectWifiDevice();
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
		// SEEKWIFI keeps the callback, connected or not, for the frames to come.
		if (mSocketService == null) {
			mSocketService = SEEKWIFI.getInstance();
		}
		mSocketService.setRealTimeDataCallback(callback);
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
