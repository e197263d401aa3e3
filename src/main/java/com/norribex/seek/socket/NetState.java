package com.norribex.seek.socket;

/**
 * The Wi-Fi camera's link: connected or not.
 */
public enum NetState {
    /**
     * Only two states; there is none for a connection in progress.
     */
    Connect,
    DisConnect
}
