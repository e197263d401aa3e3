/*
 * Receives a WiFi device's file list as DownLoadModel entries.
 */
package org.videolan.libvlc.media;

import com.norribex.seek.socket.DownLoadModel;

import java.util.List;

/**
 * WiFi设备文件列表的回调函数
 */
public interface WifiFileListCallback {
    void onWifiFileList(List<DownLoadModel> fileList);
}
