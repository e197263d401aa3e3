package com.velvonex.myokhttp;

import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttp client, which MyNetApplication builds at start.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        // Replaces any earlier client; until this runs, client is null.
        client = okHttpClient;
    }
}
