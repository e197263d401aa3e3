/*
 * Callback whose parse step decodes the response body stream into a Bitmap with BitmapFactory; the
 * result is null when the bytes are not a decodable image.
 */
package com.velvonex.myokhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseNetworkResponse(Response response, int id, String url) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());

    }
}
