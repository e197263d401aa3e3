/*
 * Callback whose parse step returns the whole response body read as one string.
 */
package com.velvonex.myokhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id, String uri) throws IOException {
        return response.body().string();
    }
}
