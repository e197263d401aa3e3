/*
 * Drives file sync against the server. getFileForPath asks for a folder listing, CheckFileMd5
 * sends each local file's MD5 and note, and UploadFile posts the file itself. Local paths are sent
 * relative to the default path by replacing that path with "/". Replies come back through
 * Ir_BaseNet.NetRecData, which calls possUpdateFile here with each MD5 check result. A successful
 * check triggers an upload of the same file; any other result is reported through the sync
 * callback as an already-synced file.
 */
package com.norribex.sync.network;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.List;

//网络同步实现类
public class Ir_NetWork extends Ir_BaseNet {

    private static Ir_NetWork ins;

    /**
     * Created on the first call; Init from Ir_BaseNet must still be called on it before any
     * request is sent.
     */
    public static Ir_NetWork getInstance(){
        if (ins==null)
            ins=new Ir_NetWork();
        return ins;
    }
    /**
     *检测文件夹中的内容到服务器比较
     * @param info
     */
    public void CheckFileMd5(List<IrFileInfo> info){
        for (IrFileInfo irFileInfo:info){
            // Directories are skipped and not walked into, so only the files directly in the list
            // are checked.
            if (!irFileInfo.isDirectory())
                CheckFileMd5(irFileInfo);
        }
    }

    /**
     * 获取此文件夹的下内容
     * @param path
     */
    public void getFileForPath(String path){
        String s ="/";
        // A null or empty path asks for the root folder "/".
        if (path!=null&&!path.equals("")){
            String defPath = IRPrefsClass.getInstance().getDefaulPath();
            // Replaces every occurrence of the default path, not just a leading one; the path is
            // given its one trailing "/" first, so the default folder matches with or without it.
            s= (new File(path).getPath()+"/").replace(defPath,"/");
        }
        String url = baseUrl+"data/get_folder_info";
        RequestParams params = new RequestParams();
        params.put("user_id",userID);
        params.put("device_id",deviceID);
        params.put("folder",s);
        PostData(url, params);
    }

    /**
     *检测文件到服务器比较
     * @param info
     */
    public void CheckFileMd5(IrFileInfo info){
        String defPath = IRPrefsClass.getInstance().getDefaulPath();
        // Files outside the default path are never checked, since their folder could not be sent
        // relative to it.
        if (!info.getFilePath().contains(defPath))
            return;
        String url = baseUrl+"data/check_file_md5";
        RequestParams params = new RequestParams();
        params.put("user_id",userID);
        params.put("device_id",deviceID);
        params.put("filename",info.getFileName());
        params.put("image_md5",info.getMd5Str());
        // The params come back with the reply, so possUpdateFile can rebuild the local path from
        // this value.
        params.put("client_filepath",info.getParentPath().replace(defPath,"/"));
        params.put("text",info.getMark());
        PostData(url, params);
    }

    /**
     * 比较结果更新文件
     * @param state
     * @param params
     */
    @Override
    protected void possUpdateFile(boolean state, RequestParams params) {
        // Rebuilds the local folder from the relative one sent earlier: "/a/" with default path
        // "/sdcard/IR/" gives "/sdcard/IR/a/".
        String path = parmToPaht(objToStr(params.get("client_filepath")));
        String filename = objToStr(params.get("filename"));
        if (state){//上传
            String image_md5 = objToStr(params.get("image_md5"));
            String text = objToStr(params.get("text"));
            // Uploads from the rebuilt path, because the original IrFileInfo is not kept between
            // the check and its reply.
            UploadFile(path+filename,filename,image_md5,text);
        }else{//通知文件同步
            IrFileInfo file = new IrFileInfo();
            file.setFileName(params.get("filename").toString());
            file.setFilePath(path+filename);
            file.setParentPath(path);
            file.setSysnc(true);
            fileSycn(path,file);
        }
        super.possUpdateFile(state, params);
    }

    /**
     * Turns a missing param into "", so the path and upload fields built from it are never null.
     */
    private String objToStr(Object obj){
        String str="";
        if (obj!=null)
            str= obj.toString();
        return str;
    }

    /**
     *上传文件
     * @param info
     */
    public void UploadFile(IrFileInfo info){
        UploadFile(info.getFilePath(),info.getFileName(),info.getMd5Str(),info.getMark());
    }

    /**
     * 上传文件
     * @param filePath
     * @param fileName
     * @param fileMD5
     * @param mark
     */
    public void UploadFile(String filePath,String fileName,String fileMD5,String mark){
        File file = new File(filePath);
        // A file that no longer exists is skipped silently, and no callback is made.
        if (file.exists()){
            try{
                String defPath = IRPrefsClass.getInstance().getDefaulPath();
                String url = baseUrl+"data/upload";
                RequestParams params = new RequestParams();
                params.put("user_id",userID);
                params.put("device_id",deviceID);
                params.put("image",file);
                params.put("client_filepath",(file.getParent()+"/").replace(defPath,"/"));
                params.put("filename",fileName);
                params.put("image_md5",fileMD5);
                params.put("text",mark);
                PostData(url, params);
            }catch (Exception ex){
                log.e("上传文件错误："+ex.getMessage());
            }

        }
    }
}
