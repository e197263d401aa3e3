/*
 * Service that downloads one file per start command on its own thread. It streams the response
 * into the download folder and broadcasts progress and completion only within the app's own
 * package.
 */
package com.norribex.DownLoadServer;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.norribex.seek.socket.DownLoadModel;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a Wi-Fi camera file: ACTION_START with the DownLoadModel as "fileInfo" fetches its
 * file URL into DOWNLOAD_PATH/&lt;name&gt;, broadcasting ACTION_UPDATE ("finished": the percent
 * done, "fileInfo") as it goes and ACTION_FINISHED ("fileInfo") at the end.
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_FINISHED = "ACTION_FINISHED";

    /** The download folder, without a trailing slash, on the storage of the default folder. */
    public static String DOWNLOAD_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here because onCreate runs before the first onStartCommand, so download can rely on
        // it.
        DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final DownLoadModel info = (DownLoadModel) intent.getSerializableExtra("fileInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }).start();
        // The service is not restarted after being killed, and an unfinished download is not
        // resumed.
        return START_NOT_STICKY;
    }

    private void download(DownLoadModel info) {
        try {
            File folder = new File(DOWNLOAD_PATH);
            folder.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getFileUrl()).openConnection();
            conn.connect();
            // This is -1 when the server sends no length. Progress then stays at 0 and is
            // broadcast once.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(new File(folder, info.getFileName()));
            byte[] buf = new byte[8192];
            int count = 0;
            int reported = -1;
            for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                out.write(buf, 0, n);
                count += n;
                // 100L keeps the product in long. For example, 30,000,000 bytes times 100 would
                // overflow int.
                int percent = length > 0 ? (int) (count * 100L / length) : 0;
                // Each whole percent is sent once. 100 is held back because ACTION_FINISHED
                // reports the end.
                if (percent != reported && percent < 100) {
                    reported = percent;
                    broadcast(new Intent(ACTION_UPDATE).putExtra("finished", percent), info);
                }
            }
            out.close();
            in.close();
            broadcast(new Intent(ACTION_FINISHED), info);
        } catch (Exception e) {
            log.e("下载异常:" + e.getMessage());
        }
    }

    private void broadcast(Intent intent, DownLoadModel info) {
        intent.putExtra("fileInfo", info);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
