/*
 * Single-method listener that reports a connection check as a flag plus error text.
 */
package com.velvonex.myokhttp.callback;

public interface CleckClientCallback {
    void CleckState(boolean isConnected, String err);
}
