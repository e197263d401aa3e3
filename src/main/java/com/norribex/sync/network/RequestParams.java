package com.norribex.sync.network;

/**
 * android-async-http's request parameters, with get to read back what put stored.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    /**
     * The string put stored under key (every key the app reads back is put as a string); null when
     * there is none.
     */
    public Object get(String key) {
        // urlParams is the parent's protected map of the string values put stored.
        return urlParams.get(key);
    }
}
