/*
 * Checks a server for a newer build of the app and hands any update on to UpdateManager. Updata
 * builds a query URL from the app name, the installed version and the locale, and sends it through
 * a one-off Volley queue. It reads the url, ver, versioncode, name and info tags of the XML reply
 * into an UpdataAppInfo. The update dialog opens only when the server's versioncode is above the
 * installed one. With showvalue set, the user otherwise gets an "up to date" dialog or an error
 * dialog, while plain Updata() checks silently. Nothing happens unless UpdateManager.filedir is
 * set.
 */
package com.norribex.updataapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.XMLRequest;
import com.norribex.ir.file.image.ui.MyDialog;
import com.norribex.ir.file.imagepro.R;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class AppUdata_Dialog extends MyDialog {
    private Context context;
    public AppUdata_Dialog(Context context) {
        super(context);
        // Takes the context from the dialog itself, and every later call uses it.
        this.context=getContext();
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 删除文件
     * @param fileName
     */
    private void delFile(String fileName){
        File file = new File(fileName);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 软件升级
     */
    public void Updata(){
        // The silent form: no dialog appears when the app is current or when the check fails.
        Updata(false);
    }

    /**
     * App 升级检测
     */
    public void Updata(final boolean showvalue){
        // Without a download folder the check is skipped entirely, with no feedback even when
        // showvalue is true.
        if (UpdateManager.filedir!=null){
            // A new request queue is made for each check, and stopped once it has answered.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            String updataurl = context.getString(R.string.app_updata_url);
            String  appname = context.getString(R.string.app_name);
            PackageInfo info = getappInfo();
            // Yields a tag such as "en_US"; for a locale with no country it gives "en_".
            String lang=Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();

            updataurl=updataurl+"?name="+appname;
            if (info!=null)
                updataurl=updataurl+"&ver="+info.versionName+"&vercode="+info.versionCode;
            updataurl=updataurl+"&lan="+lang;
            XMLRequest xmlRequest = new XMLRequest(updataurl, new Response.Listener<XmlPullParser>() {
                @Override
                public void onResponse(XmlPullParser response) {
                    mQueue.stop();
                    String text;
                    try {
                        PackageInfo info=getappInfo();
                        UpdataAppInfo upinfo = new UpdataAppInfo();
                        int eventType = response.getEventType();
                        // Walks every parse event. nextText leaves the parser on the matching end
                        // tag, and next() then moves past it. Tags not listed below are ignored.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    String nodeName = response.getName();
                                    if ("url".equalsIgnoreCase(nodeName)) {
                                        text = response.nextText();
                                        upinfo.setUrl(text);
                                    } else if ("ver".equalsIgnoreCase(nodeName)) {
                                        text= response.nextText();
                                        upinfo.setVersionName(text);
                                    } else if ("versioncode".equalsIgnoreCase(nodeName)) {
                                        text = response.nextText();
                                        upinfo.setVersionCode(text);
                                    } else if ("name".equalsIgnoreCase(nodeName)) {
                                        text=response.nextText();
                                        upinfo.setAppName(text);
                                    }else if ("info".equalsIgnoreCase(nodeName)) {
                                        // Turns literal backslash-n sequences in the server's text
                                        // into real line breaks.
                                        text=response.nextText().replace("\\n","\n");
                                        upinfo.setUpdatainfo(text);
                                    }
                                    break;
                            }
                            eventType = response.next();
                        }

                        // A missing or non-numeric versioncode leaves -1, so no positive installed
                        // code is below it and no update is offered.
                        int servercode=-1;
                        try{
                            servercode =Integer.parseInt(upinfo.getVersionCode());
                        }catch (Exception ex) {}
                        // Any package downloaded earlier is removed before deciding, so a new
                        // download starts from nothing.
                        delFile(UpdateManager.filedir.toString()+"/updata.apk");//删除服务器版本文件
                        // Strict comparison: equal codes count as current.
                        if (info.versionCode < servercode) {
                            UpdateManager mUpdateManager = new UpdateManager(context, R.layout.updata_app, new int[]{R.id.progress, R.id.ProgressBartext});
                            mUpdateManager.checkUpdateInfo(upinfo);
                        }else if(showvalue){
                            new AlertDialog.Builder(context).setTitle(R.string.about)
                                    .setMessage(R.string.about_new)
                                    .setPositiveButton(R.string.info_ok, null).show();
                        }
                    } catch (Exception e) {
                        log.e("err:"+e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                   // With showvalue false, a failed check stays silent.
                   mQueue.stop();
                   if (showvalue){
                       new AlertDialog.Builder(context).setTitle(R.string.about)
                               .setMessage(R.string.about_newerr)
                               .setPositiveButton(R.string.info_ok, null).show();
                   }
                }
            });

            mQueue.add(xmlRequest);
        }

    }

    /**
     * 获取当前运行软件信息
     * @return
     */
    private PackageInfo getappInfo(){
        PackageInfo info=null;
        try {
            // Flags 0 asks for the basic package data only. A NameNotFoundException leaves null,
            // and Updata then sends no version fields.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
}
