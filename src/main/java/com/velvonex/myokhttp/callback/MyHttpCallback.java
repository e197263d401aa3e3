/*
 * Listener that receives either the failed call with its exception or the response text with an
 * id.
 */
package com.velvonex.myokhttp.callback;

import okhttp3.Call;

public interface MyHttpCallback {
    //失败
    void onError(Call call, Exception e);

    //成功
    void onResponse(String response ,String id);

}
