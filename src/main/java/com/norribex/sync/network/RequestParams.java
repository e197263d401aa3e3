package com.norribex.sync.network;

/**
 * android-async-http's request parameters, with get to read back what put stored.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    /**
     * The value put stored under key: a string, a file or another object; null when there is none.
     */
    public Object get(String key) {
        if (urlParams.containsKey(key)) {
            return urlParams.get(key);
        }
        if (fileParams.containsKey(key)) {
            return fileParams.get(key).file;
        }
        return urlParamsWithObjects.get(key);
    }
}
