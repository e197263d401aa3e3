/*
 * Downloads one URL into a file with the given name in the folder from
 * IRPrefsClass.getDefaulPath(), on a background thread, then passes the saved path to
 * IrImageShare.SaveBitmapJpg. One shared instance comes from getInstance(). DownFile starts the
 * thread, and downFile does the blocking transfer. Failures are only logged, so callers learn
 * nothing of the result.
 */
package com.velvonex.irimage.download;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrImageShare;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileForWeb {

    private static DownFileForWeb _ins;

    private DownFileForWeb() {
    }

    /**
     * The instance is created on the first call, and the same one is returned after that.
     */
    public static DownFileForWeb getInstance() {
        if (_ins == null) {
            _ins = new DownFileForWeb();
        }
        return _ins;
    }

    /**
     * Runs the transfer on a new thread on every call; each transfer keeps its own connection and
     * end flag, so two calls in quick succession do not cut each other short.
     */
    public void DownFile(final String fileurl, final String fileName) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                downFile(fileurl, fileName);
            }
        });
        thread.start();
    }

    /**
     * Blocks until the whole body is read. An exception at any step is caught and logged, and the
     * exit line is logged either way.
     */
    private void downFile(String fileurl, String fileName) {

        try {
            log.e(fileurl + "开始下载文件：" + fileName);
            long timedown = System.currentTimeMillis();
            URL url = new URL(fileurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            File file = new File(IRPrefsClass.getInstance().getDefaulPath(),
                    fileName);
            log.e("文件路径：" + file.toString());
            // A previous file with this name is removed before the new output stream opens.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];

            boolean downFileState = false;
            while (!downFileState) {
                int numread = is.read(buf);

                // read returns -1 at the end of the stream, which ends the loop and calls
                // SaveBitmapJpg once, before fos and is are closed.
                if (numread <= 0) {
                    log.e("下载完成:" + (System.currentTimeMillis() - timedown));
                    downFileState = true;
                    IrImageShare.SaveBitmapJpg(file.toString());
                    break;
                } else {
                    fos.write(buf, 0, numread);
                }
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            log.e("下载异常:" + e.getMessage());
        }
        log.e("下载退出");
    }

}
