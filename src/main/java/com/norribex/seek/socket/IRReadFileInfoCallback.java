package com.norribex.seek.socket;

import org.videolan.libvlc.media.WifiFileListCallback;

/**
 * Told the Wi-Fi camera's file list: the same callback as WifiFileListCallback.
 */
public interface IRReadFileInfoCallback extends WifiFileListCallback {
}
