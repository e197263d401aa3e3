package com.norribex.seek.socket;

/**
 * Told when the Wi-Fi camera connects or the link goes down.
 */
public interface NetWorkState {
    /**
     * The method shares its name with the enum NetState it takes.
     */
    void NetState(NetState state);
}
