/*
 * Fetches a listing page from the app's library URL and pulls file names out of its links. It asks
 * the user whether to download them, then saves each missing file into the default folder while a
 * progress dialog shows the state. The constructor starts the Volley request, and the response
 * fills imagelist and opens the notice dialog. Its confirm button opens the progress dialog and
 * starts a worker thread running mdownImageRunnable. The worker never touches views: it posts
 * Messages (1 title, 2 percent, 3 finished, 4 error) to mHandler, which updates the dialog and at
 * the end calls DownImageCallback.onPath with the folder.
 */
package com.velvonex.irimage.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.ui.MyDialog;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IR_ImageDown extends MyDialog {
    private Context context;
    private String imageUrl;
    private int[] viewID;
    private int layoutID;
    private List<String> imagelist;
    private DownImageCallback callback;
    private AlertDialog.Builder builder;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    private TextView ProgressBartext;
    private Thread downLoadThread;
    /**
     * Set by the progress dialog's cancel button and read by the worker thread between files and
     * before each read. No code here clears it again.
     */
    private boolean canceldown;
    /**
     * Runs on downLoadThread over the names in imagelist in order, fetching each from imageUrl
     * plus the name. It must not start until showDownloadDialog has assigned downloadDialog and
     * mProgress, because the handler uses them.
     */
    private Runnable mdownImageRunnable = new Runnable() {
        @Override
        public void run() {

            for (int i = 0; i < imagelist.size(); i++) {
                // A cancel also stops the files that remain.
                if (canceldown)
                    break;

                try {
                    // 加入消息提示
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = (i + 1);
                    msg.obj = imagelist.get(i);

                    // The title message is posted before the existence check, so files that are
                    // skipped still move the N/total title forward.
                    mHandler.sendMessage(msg);
                    // The name is appended directly to the base URL, so the base must end where a
                    // file name can follow, e.g. a base ending in "/" plus "abc123.jpg".
                    URL url = new URL(imageUrl + imagelist.get(i));
                    File file = new File(
                            IRPrefsClass.getInstance().getDefaulPath(),
                            imagelist.get(i));
                    // Files that already exist locally are skipped without a connection or any
                    // progress messages, so repeated runs fetch only new names.
                    if (!file.exists()) {
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // The content length is -1 when the server sends none, which makes the
                        // percent below negative.
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        boolean complete = false;
                        try {
                            fos = new FileOutputStream(file);
                            int count = 0;
                            byte[] buf = new byte[1024];
                            do {
                                // Cancel is checked before each 1024-byte read.
                                if (canceldown)
                                    break;
                                int numread = is.read(buf);
                                // On the final read numread is -1, so count drops by one before
                                // the last progress message. A 2048-byte file gives 50, then 100,
                                // then (int)(2047/2048*100) = 99.
                                count += numread;
                                // Float division keeps the fraction: in integer arithmetic
                                // 512/2048 would be 0, rather than the 25 computed here.
                                int progress = (int) (((float) count / length) * 100);

                                Message msg1 = new Message();
                                msg1.arg1 = progress;
                                msg1.what = 2;
                                mHandler.sendMessage(msg1);
                                if (numread <= 0) {
                                    complete = true;
                                    break;
                                } else
                                    fos.write(buf, 0, numread);
                            } while (true);
                        } finally {
                            // The streams are closed even when read throws. That IOException then
                            // reaches the catch below and becomes a what=4 message.
                            if (fos != null)
                                fos.close();
                            is.close();
                            // A file cut short by a cancel or a failed read is deleted, so that a
                            // later run fetches it again.
                            if (!complete)
                                file.delete();
                        }
                    }
                } catch (MalformedURLException e) {
                    // A bad URL or an I/O failure affects only the current name, and the loop goes
                    // on with the next one.
                    Message msg = new Message();
                    msg.obj = e.getMessage();
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.obj = e.getMessage();
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
            // After a cancel no finish message is sent, so the callback is not called. The cancel
            // button has already dismissed the dialog.
            if (!canceldown) {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * constructs this dialog, and the view updates run there rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // The title is the download label followed by the 1-based index, the total
                    // count and the file name, e.g. label + "3/10 abc123.jpg".
                    downloadDialog
                            .setTitle(getContext()
                                    .getString(R.string.about_updataImageLibrarydownload)
                                    + msg.arg1
                                    + "/"
                                    + imagelist.size()
                                    + " "
                                    + msg.obj.toString());
                    break;
                case 2:
                    mProgress.setProgress(msg.arg1);
                    ProgressBartext.setText(msg.arg1 + "%");
                    break;
                // A failed file (4) is skipped: the run goes on with the next one.
                case 4:
                    break;
                // 3 (finished) closes the progress dialog and reports the download folder to the
                // callback.
                default:
                    downloadDialog.dismiss();
                    if (callback != null)
                        callback.onPath(IRPrefsClass.getInstance()
                                .getDefaulPath());
                    break;
            }
        }
    };

    /**
     * Construction starts the listing request at once. Nothing is shown until the response
     * arrives.
     */
    public IR_ImageDown(Context context) {
        super(context);
        this.context = context;
        imageUrl = context.getString(R.string.app_library_url);
        imagelist = new ArrayList<String>();
        // Index 0 is the progress bar and index 1 the percent text, both looked up inside layoutID
        // by showDownloadDialog.
        viewID = new int[]{R.id.progress, R.id.ProgressBartext};
        layoutID = R.layout.updata_app;
        downlist();
    }

    private void downlist() {
        RequestQueue mQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(imageUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        imagelist.clear();
                        // Matches only single-quoted href attributes, non-greedy up to the next
                        // quote. "<a href='dir/x1234.png'" gives "dir/x1234.png", which is cut
                        // below to "x1234.png".
                        String regEx = "<a href='(.*?)'";
                        Pattern pat = Pattern.compile(regEx);
                        Matcher mat = pat.matcher(response);
                        while (mat.find()) {
                            String image = mat.group(1);
                            String imageName = image.substring(image
                                    .lastIndexOf("/") + 1);
                            // Names of five characters or fewer are dropped, so "../" and "a.jpg"
                            // are not added while "ab.jpg" is.
                            if (imageName != null && imageName.length() > 5)
                                imagelist.add(imageName);
                        }
                        // The notice is shown even when no names were found; download() then
                        // starts no thread.
                        showNoticeDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the only action is SaveAppFirstRun(true), and no dialog appears.
                IRPrefsClass.getInstance().SaveAppFirstRun(true);
            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * Starts a new worker thread on each call, and only when at least one name is listed.
     */
    private void download() {
        if (imagelist.size() > 0) {
            downLoadThread = new Thread(mdownImageRunnable);
            downLoadThread.start();
        }
    }

    /**
     * The views and downloadDialog are assigned before download() starts the worker, because the
     * handler reads them as soon as the first message arrives.
     */
    private void showDownloadDialog() {

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.about_updataImageLibrarydownload);

        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(layoutID, null);
        mProgress = (ProgressBar) v.findViewById(viewID[0]);
        ProgressBartext = (TextView) v.findViewById(viewID[1]);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton(R.string.info_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 设置取消状态
                        canceldown = true;
                    }
                });
        downloadDialog = builder.create();
        downloadDialog.show();
        // 下载文件
        download();
    }

    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.about_updataImageTitle);
        builder.setMessage(R.string.about_updataImageLibrary);
        // 更新
        builder.setPositiveButton(R.string.about_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 显示下载对话框
                        showDownloadDialog();
                    }
                });
        // 稍后更新
        builder.setNegativeButton(R.string.info_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // An exception from create or show is caught and ignored, so a response that arrives when
        // the dialog cannot be shown ends without a crash.
        Dialog noticeDialog = null;
        try {
            noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {

        }
    }

    public void setOnDownCallback(DownImageCallback callback) {
        this.callback = callback;
    }

    public interface DownImageCallback {
        public void onPath(String path);
    }
}
