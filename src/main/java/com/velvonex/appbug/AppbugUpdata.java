/*
 * Sends crash log files from a fixed directory to a URL read from string resources as Volley POST
 * requests. The file is deleted once the reply contains "OK". One shared instance holds the
 * Context given to init, which must come before upload or UploadBug because both read it.
 * UploadBug chooses up to five files and calls upload for each ".log" file. DeleteFiles removes
 * everything found in the directory.
 */
package com.velvonex.appbug;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norribex.ir.file.image.tools.FileOrder;
import com.norribex.ir.file.imagepro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppbugUpdata {
    public static String BugConfig_Path = "/sdcard/crash/";
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static AppbugUpdata INSTANCE = new AppbugUpdata();
    private Context contxt;
    private File filePath;
    private RequestQueue requestQueue;

    public AppbugUpdata() {

    }

    public void init(Context contxt) {
        this.contxt = contxt;
    }

    public static AppbugUpdata getInstance() {
        return INSTANCE;
    }


    public void upload() {
        // The anonymous listener and getParams capture this local, so a later change to the field
        // does not alter which file this request reads or deletes.
        final File filePath = this.filePath;
        String url = contxt.getString(R.string.app_bug_url);
        // One queue, made at the first upload, sends every log.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(contxt);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply containing "OK" counts as success. On any other reply or an
                        // error the file stays, so a later UploadBug sends it again.
                        if (response.contains("OK")){
                            if (filePath.exists()){
                                filePath.delete();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("====上传Bug错误", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                Locale locale = contxt.getResources().getConfiguration().locale;
                // Only the language code of the current configuration locale is sent, such as
                // "en".
                String language = locale.getLanguage();
                String buginfo = readtext(filePath);

                map.put("filename", filePath.getName());
                map.put("userlan", language);
                map.put("buginfo", buginfo);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Returns "" for a directory, a missing file or a read error. Each line gets "\n" added, so
     * the text always ends with a newline and "\r\n" endings become "\n".
     */
    private String readtext(File file) {
        String text = "";
        if (!file.isDirectory()) {
            if (file.exists()) {
                try {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line;
                        //分行读取
                        while ((line = buffreader.readLine()) != null) {
                            text += line + "\n";
                        }
                        instream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return text;
    }

    public void UploadBug() {
        File file = new File(BugConfig_Path);
        if (file.exists()) {
            // Files are taken in the order FileOrder.orderByName returns them.
            File[] datas = FileOrder.orderByName(file);
            if (datas.length>5){
                // keep only the last five files
                File[] s =new File[5];
                for (int i = 0; i<s.length;i++){
                    try{
                        // With eight files, i from 0 to 4 copies datas[3] to datas[7], the final
                        // five.
                        s[i]=datas[datas.length - s.length+i];
                    }catch(Exception e){}
                }
                datas=s;
            }
            for (File f : datas) {
                // Files without the ".log" suffix are skipped but still count toward the five
                // kept.
                if (f.getName().endsWith(".log")){
                    // Each request keeps the filePath it was made for.
                    filePath=f;
                    upload();
                }
            }
        }
    }

    /**
     * Removes every entry returned, whatever its extension. Directories are removed only if they
     * are empty, since File.delete does not recurse.
     */
    public void DeleteFiles() {
        File file = new File(BugConfig_Path);
        if (file.exists()) {
            File[] files = FileOrder.orderByName(file);
            for (File f : files) {
                f.delete();
            }
        }
    }
}
