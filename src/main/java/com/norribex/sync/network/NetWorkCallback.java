package com.norribex.sync.network;

import java.net.URI;

/**
 * Single callback that BaseNetwork uses for text responses and failures; saved downloads do not
 * call it.
 */
public interface NetWorkCallback {
    /**
     *网络请求数据返回
     * @param state 是否成功
     * @param url 请求的地址
     * @param params 请求的参数
     * @param response 返回的数据
     */
    void NetRecData(Boolean state, URI url, RequestParams params, String response);
}
