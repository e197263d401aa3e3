/*
 * Callback contract in which an implementor supplies an Android Context and receives device events
 * for attach, permission, open with its result, removal, and each new frame's number.
 */
package com.branonex.swCore;

import android.content.Context;

public interface swAppClient {
    //ApplicationContext implementation
    abstract Context getApplicationContext();

    abstract void onDeviceAttached(Seekware.psw swDevice);
    /**
     * The result carries the open outcome as a SeekwareResult code.
     */
    abstract void onDeviceOpened(Seekware.psw swDevice, SeekwareResult result);
    abstract void onDevicePermissionGranted(Seekware.psw swDevice, boolean premissionGranted);
    abstract void onDeviceRemoved(Seekware.psw swDevice);

    /** Called when a new frame is available. */
    abstract void onNewFrameAvailable(Seekware.psw device, int frameNumber);

}
