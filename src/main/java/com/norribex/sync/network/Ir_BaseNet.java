/*
 * Turns raw server replies into sync events. Init reads the server base URL and the device and
 * user IDs, then registers this object as the shared BaseNetwork's callback, so it must run before
 * any request. NetRecData parses each successful reply as JSON and treats a res_code of "E_0000"
 * as success. It then routes by URL: MD5 check replies go to the possUpdateFile hook for
 * subclasses, failed uploads are re-posted, and folder listings become IrFileInfo lists handed to
 * the NetSyncCallback. parmToPaht maps server folder paths to local ones under the default path.
 */
package com.norribex.sync.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.imagepro.R;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ir_BaseNet implements NetWorkCallback {
    private BaseNetwork baseNet;
    private NetSyncCallback sysncCallback;
    protected String baseUrl;
    protected String deviceID;
    protected String userID;
    /**
     * Set by ExitApp; once true, no new upload retries are scheduled, but a retry that is already
     * scheduled still fires.
     */
    protected boolean appExit;

    public void Init(Context context){
        baseUrl = context.getString(R.string.serverbaseUrl);
        deviceID = IRPrefsClass.getInstance().getMobleID();
        userID = IRPrefsClass.getInstance().getUserID();
        baseNet = BaseNetwork.getInstance();
        baseNet.Init(context);
        baseNet.setOnNetWorkCallback(this);
    }

    //退出网络
    public void ExitApp(){
        appExit=true;
    }

    //数据同步，异步通知回调
    public void setSyncCallback(NetSyncCallback sysncCallback) {
        this.sysncCallback = sysncCallback;
    }
    //文件夹内容更新通知
    private void folderSycn(String path, List<IrFileInfo> list){
        if (sysncCallback!=null)
            sysncCallback.FolderInfo(path,list);
    }
    //文件更新通知
    protected void fileSycn(String path,IrFileInfo file){
        if (sysncCallback!=null)
            sysncCallback.FileInfo(path,file);
    }
    /**
     *将文件夹Json数构转为 List
     */
    private void folderJson2File(RequestParams params, JSONObject data){
        try{
            // org.json throws when "files" is missing or is not an array, so the catch below drops
            // the whole listing and no FolderInfo is sent.
            JSONArray  filearr=data.getJSONArray("files");
            if (filearr!=null){
                String path = parmToPaht((String) params.get("folder"));
                List<IrFileInfo> list = new ArrayList<IrFileInfo>();
                for (int i = 0; i < filearr.length(); i++) {
                    String name = filearr.getJSONObject(i).getString("filename");
                    // Skips names that would resolve outside the folder, such as "../x.jpg", so a
                    // listing can only place entries under its own folder.
                    if (!inFolder(path, name))
                        continue;
                    IrFileInfo info = new IrFileInfo();
                    info.setFileName(name);
                    info.setFilePath(path+name);
                    info.setParentPath(path);
                    info.setSmall_url(filearr.getJSONObject(i).getString("small_picture_url"));
                    info.setSrc_url(filearr.getJSONObject(i).getString("picture_url"));
                    // The entries come from the server's listing, so each one is flagged as
                    // already synced.
                    info.setSysnc(true);
                    list.add(info);
                }
                folderSycn(path,list);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    //文件名是否位于文件夹之内
    private boolean inFolder(String folder, String name){
        try{
            // Canonical paths resolve "..", "." and symbolic links before the comparison. Example:
            // folder "/sdcard/IR/a/" and name "../b.jpg" give target "/sdcard/IR/b.jpg", which
            // does not start with "/sdcard/IR/a/", so the result is false.
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            // The trailing separator stops a sibling such as "/sdcard/IR/ab" from passing for base
            // "/sdcard/IR/a".
            if (!base.endsWith(File.separator))
                base += File.separator;
            return target.startsWith(base);
        }catch (IOException ex){
            return false;
        }
    }

    //下载文件
    public void downFile(IrFileInfo file){
        downFile(file.getSrc_url(),file.getFilePath());
    }
    //下载文件
    public void downFile(String url,String Path){
        RequestParams parm = new RequestParams();
        // This key makes BaseNetwork write the reply body to Path instead of reporting it, so
        // downloads never reach NetRecData.
        parm.put("FileSavePath",Path);
        PostData(url,parm);
    }

    /**
     * 路径转换
     * @param parPath
     * @return
     */
    protected String parmToPaht(String parPath){
        // Example with default path "/sdcard/IR/": "img" becomes "/img/", then "/sdcard/IR//img/",
        // and the final replace gives "/sdcard/IR/img/". An empty string becomes "/", and the
        // result is "/sdcard/IR/".
        String defPath = IRPrefsClass.getInstance().getDefaulPath();
        if (parPath.indexOf("/")!=0)
            parPath="/"+parPath;
        if (parPath.lastIndexOf("/")!=(parPath.length()-1))
            parPath+="/";
        return (defPath+parPath).replace("//","/");
    }

    //网络请求响应数据
    @Override
    public void NetRecData(Boolean state, URI url, RequestParams params, String response) {
        
        // A failed request reaches only the log line below; nothing else is notified.
        if (state){
            try{
                JSONObject data = new JSONObject(response);
                boolean serstate=ResState(data);
                // Routing is by substring and checked in this order, so a URL that contains
                // several of these words takes the first branch that matches.
                if (url.toString().contains("check_file_md5")) {
                    possUpdateFile(serstate,params);
                } else if (url.toString().contains("upload")) {
                    // Retries every failed upload after 10 seconds with the same params until a
                    // success or ExitApp; the retry is posted, so the thread this callback runs on
                    // goes on meanwhile.
                    if (!appExit&&!serstate) {//上传失败重新上传
                       new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               PostData(url.toString(),params);
                           }
                       }, 10*1000);
                    }
                }else if (url.toString().contains("get_folder_info")) {
                    folderJson2File(params,data);
                }
            }catch (Exception ex){
                log.e("net data:"+ex.getMessage());
            }
        }
        // Logs every reply, failed or not, including replies that the JSON parse rejected.
        log.e("net:"+response);
    }
    //子类处理此方法进行下载或上传处理
    protected void possUpdateFile(boolean state,RequestParams params){

    }

    //服务器返回状态判断
    private boolean ResState(JSONObject data){
        boolean state=false;
        // A missing or null res_code, or any code other than "E_0000", counts as failure.
        if (!data.isNull("res_code")){
            try{
                if (data.getString("res_code").equals("E_0000"))
                   state=true;
            }catch (Exception ex){

            }
        }
        return state;
    }

    //==================================

    protected void PostData(String url, RequestParams params){
        // Requests go through the shared BaseNetwork, so their replies come back to NetRecData
        // only while this object is the registered callback.
        baseNet.PostData(url,params);
    }
    protected void PostData(String url){
        baseNet.PostData(url);
    }
}
