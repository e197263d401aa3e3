package com.velvonex.myokhttp.callback;

import java.io.File;

import okhttp3.Call;

/**
 * 文件请求回调
 */
public interface MyFileCallback {
    /**
     * 进度
     */
    void inProgress(float progress, long total,String id);

    /**
     * 失败
     */
    void onError(Call call, Exception e);

    /**
     * 成功
     */
    void onResponse(File file,String id);

}
