package com.norribex.seek.socket;

import java.nio.ByteBuffer;

/**
 * What the Wi-Fi camera's link reports: the connection, the camera's settings in answer to their
 * requests, live data, its file list and photos.
 */
public interface IRCallBackInterface {

    /** 1: connected, anything else: the link is down. */
    void NetWorkState(int status);

    void IRUnit(int unit);

    void IRWidth(int wdith);

    /**
     * Live data comes two ways: parsed into an IrRealtimeData here, or as a ByteBuffer through
     * IRRealTimeByte.
     */
    void IRRealTime(IrRealtimeData mIrRealtimeData);

    void IRRealTimeByte(ByteBuffer array);

    void IRPalette(int Palette);

    void IRImageMode(int mMode);

    void IRFusionAlpha(int Alpha);

    /** One file of the camera's list; IRFileFinish follows the last. */
    void IRFileInfo(IRFileInfo infoBean);

    void IRFileFinish();

    void IREmiss(int Emiss);

    /** A photo was taken and stored at path (on the camera, without its "hir" end). */
    void IRTakePhoto(String path);

    void IRHeight(int Height);

    /**
     * IRAlarmTemp and ReviseTemp carry floats; the other settings come as ints.
     */
    void IRAlarmTemp(float Temp);

    void ReviseTemp(float Revise);
}
