/*
 * Receives each processed thermal frame from SEEKWIFI's realtime data paths.
 */
package com.norribex.seek.socket;

public interface WifiSerialCallback {
    void onRealTime(IrRealtimeData mIrRealtimeData);

}
