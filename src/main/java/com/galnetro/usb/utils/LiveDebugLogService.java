/*
 * Declares a single callback that receives one line of log text.
 */
package com.galnetro.usb.utils;

public interface LiveDebugLogService {
    void appendLog(String log);

}
