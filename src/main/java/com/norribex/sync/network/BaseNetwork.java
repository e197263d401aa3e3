/*
 * Wraps one shared AsyncHttpClient for the app. Callers get the single instance, call Init once
 * with a Context to turn on redirects and attach a persistent cookie store, and then post
 * requests. Each request gets its own response handler, which holds that request's params. A
 * successful reply whose params carry "FileSavePath" is written straight to that file and reported
 * to no one. Any other reply, successful or failed, is decoded as UTF-8 and passed to the one
 * registered NetWorkCallback, along with the request URI and params.
 */
package com.norribex.sync.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.velvonex.Tools.log;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

//(异步HTTP)网络请求类
public class BaseNetwork {

    /**
     * Set in Init; cookies the server sets are kept here and sent on later requests, including
     * after the app restarts.
     */
    private PersistentCookieStore myCookieStore;
    private Context context;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();//异步HttpCline
    /**
     * Only one listener at a time: since the instance is shared, whoever calls
     * setOnNetWorkCallback last receives every response.
     */
    private NetWorkCallback callback;
    private static BaseNetwork _ins;

    /**
     * Created on the first call and returned to every later caller, so all users share one client,
     * one cookie store and one callback.
     */
    public static BaseNetwork getInstance(){
        if (_ins==null)
            _ins=new BaseNetwork();
        return _ins;
    }
    //初始化
    public void Init(Context context){
        this.context=context;
        myCookieStore = new PersistentCookieStore(context);
        asyncHttpClient.setEnableRedirects(true);
        asyncHttpClient.setCookieStore(myCookieStore);
    }

    //发送HTTP POST 请求
    public void PostData(String url, RequestParams params){
        // The handler keeps the params so onSuccess can look for "FileSavePath" and the callback
        // can tell which request answered.
        asyncHttpClient.post(url,params,new responseHandler(params));
    }
    public void PostData(String url){
        // Issues a GET with an empty params object, so the reply always goes to the callback
        // rather than to a file.
        asyncHttpClient.get(url, new responseHandler(new RequestParams()));
    }

//请求回调数据处理，文件形式远程数据直接回存到本地文件中
class responseHandler extends AsyncHttpResponseHandler {

    private final RequestParams params;

    responseHandler(RequestParams params) {
        this.params = params;
    }

    // The params of the request this handler answers.
    RequestParams getRequestParams() {
        return params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            RequestParams parms = getRequestParams();
            // Download requests set this key, so their body is saved and the callback is not
            // invoked; Ir_BaseNet never sees these replies.
            if (parms.has("FileSavePath")) {
                SaveFile(parms.get("FileSavePath").toString(),responseBody);
            } else {
                // Any exception here, including from the save or the callback, is logged below.
                String resdata = new String(responseBody, "UTF-8");
                if (callback != null)
                    callback.NetRecData(true, getRequestURI(), parms, resdata);
                log.e(resdata);
            }
        } catch (Exception e) {
            log.e("net success:"+e.getMessage());
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String outstr="";
        try{
             // A null body makes this constructor throw, so the catch leaves the exception's
             // message as the text sent to the callback.
             outstr = new String(responseBody, "UTF-8");
            log.e(outstr);
        }catch (Exception ex){
            outstr=ex.getMessage();
        }
        if (callback != null) {
                callback.NetRecData(false, getRequestURI(), getRequestParams(), outstr);

        }
    }

}

    //保存文件
    private boolean SaveFile(String path,byte[] data){
        boolean state = false;
        try{
            File file = new File(path);
            // An existing file is removed before writing, so if the write then fails, the old
            // contents are gone as well.
            if (file.exists())
                file.delete();
            FileOutputStream os = new FileOutputStream(file);
            // 将数据写入文件
            try {
                os.write(data);
            } finally {
                os.close();
            }
            // Returns false on any exception; the stream is closed either way.
            state = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return state;
    }

    //设置网络请求回调
    public void setOnNetWorkCallback(NetWorkCallback callback) {
        this.callback = callback;
    }
}
