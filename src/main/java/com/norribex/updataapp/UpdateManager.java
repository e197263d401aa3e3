/*
 * Asks the user about an offered update, downloads it on a background thread while a progress
 * dialog shows the percentage, then opens the package installer on the file. checkUpdateInfo
 * starts it: its Download button calls download, which builds the dialog and starts a thread
 * running fetch. fetch posts every view change back through the main-looper handler and calls
 * install only when the download was not cancelled.
 */
package com.norribex.updataapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.ir.file.imagepro.R;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers an update: asks, downloads the package to filedir/updata.apk with a progress dialog,
 * then hands it to the package installer.
 */
public class UpdateManager {

    /** Where the package is downloaded; the start sets it, and no check runs before. */
    public static File filedir;

    private final Context context;
    private final int layout;
    private final int[] viewIds;
    /**
     * Bound to the main looper, so that fetch, on its own thread, can post the changes that touch
     * the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog downloadDialog;
    private ProgressBar progress;
    private TextView progressText;
    /**
     * Set by the Cancel button on the main thread and read by the download loop on another thread,
     * hence volatile.
     */
    private volatile boolean cancelled;

    /**
     * @param layout  the progress dialog's layout
     * @param viewIds its progress bar and its percent text
     */
    public UpdateManager(Context context, int layout, int[] viewIds) {
        this.context = context;
        this.layout = layout;
        this.viewIds = viewIds;
    }

    public void checkUpdateInfo(final UpdataAppInfo info) {
        // The message is the update text, a space and the version name, with the notes on a new
        // line only when there are any.
        String message = context.getString(R.string.about_updatainfo) + " " + info.getVersionName();
        if (info.getUpdatainfo() != null) {
            message += "\n" + info.getUpdatainfo();
        }
        // Later has a null listener, so it only closes the dialog; Download closes it and starts
        // the download.
        new AlertDialog.Builder(context)
                .setTitle(R.string.about_updataTitle)
                .setMessage(message)
                .setPositiveButton(R.string.about_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(info.getUrl());
                    }
                })
                .setNegativeButton(R.string.about_downloadNext, null)
                .show();
    }

    private void download(final String url) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        // viewIds[0] must be a ProgressBar and viewIds[1] a TextView inside layout, or these casts
        // fail.
        progress = (ProgressBar) view.findViewById(viewIds[0]);
        progressText = (TextView) view.findViewById(viewIds[1]);
        downloadDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.about_updataTitle)
                .setView(view)
                .setNegativeButton(R.string.info_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = true;
                    }
                })
                .show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(filedir, "updata.apk"));
            }
        }).start();
    }

    private void fetch(String url, final File apk) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            int count = 0;
            // The loop ends at the end of the stream or at the first chunk after Cancel; what was
            // already written stays in the file.
            for (int n = in.read(buf); n != -1 && !cancelled; n = in.read(buf)) {
                out.write(buf, 0, n);
                count += n;
                // The product is taken in long so that large files can't overflow an int: 500000
                // of 2000000 bytes gives 25. An unknown length (-1) shows 0 throughout.
                final int percent = length > 0 ? (int) (count * 100L / length) : 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(percent);
                        progressText.setText(percent + "%");
                    }
                });
            }
            out.close();
            in.close();
            // The dialog is closed in either case, but the installer opens only when the loop ran
            // to the end of the stream.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    if (!cancelled) {
                        install(apk);
                    }
                }
            });
        } catch (Exception e) {
            // On any failure the error is logged and the dialog closed; nothing is installed.
            log.e("下载升级包失败：" + e.getMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                }
            });
        }
    }

    private void install(File apk) {
        // The authority, the package name plus ".fileprovider", has to match a FileProvider the
        // app declares that covers filedir.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer gets read access to the content URI, and the new-task flag lets the call
        // start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
