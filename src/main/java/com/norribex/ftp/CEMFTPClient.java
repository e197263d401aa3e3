/*
 * Process-wide singleton that uploads files to the FTP server at the address from setServer. Each
 * upFile call runs upload on a new thread and passes its single success flag to the registered
 * callback on that same thread.
 */
package com.norribex.ftp;

import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads files to the Wi-Fi camera's FTP server (the firmware for an upgrade), on a worker
 * thread, and reports the result through FTPInfoInterface.
 */
public class CEMFTPClient {

    /** The camera's FTP port and account. */
    public static final int FTP_PORT = 21;
    public static final String FTP_USER = "anonymous";
    public static final String FTP_PASSWORD = "";

    private static CEMFTPClient instance;
    private FTPInfoInterface callback;
    private String server;

    private CEMFTPClient() {
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized CEMFTPClient getInstance() {
        if (instance == null) {
            instance = new CEMFTPClient();
        }
        return instance;
    }

    public void setFtpStateCallback(FTPInfoInterface callback) {
        this.callback = callback;
    }

    public void setServer(String ip) {
        server = ip;
    }

    /**
     * Uploads both files, under their own names, into the server's folder.
     */
    public void upFile(final String file1, final String file2) {
        // The callback runs on this worker thread, so it must post any UI work back to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean state = upload(file1, file2);
                if (callback != null) {
                    callback.upLoadState(state);
                }
            }
        }).start();
    }

    /**
     * Returns false at the first failure: login, any storeFile, or an IOException, which includes
     * a missing local file. Files before that one remain stored.
     */
    private boolean upload(String... files) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(server, FTP_PORT);
            if (!ftp.login(FTP_USER, FTP_PASSWORD)) {
                log.e("FTP登录失败：" + ftp.getReplyString());
                return false;
            }
            // Passive mode lets the client open the data connection. Binary type stops line-ending
            // conversion from changing the firmware bytes.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            for (String path : files) {
                File file = new File(path);
                InputStream in = new FileInputStream(file);
                try {
                    if (!ftp.storeFile(file.getName(), in)) {
                        return false;
                    }
                } finally {
                    in.close();
                }
            }
            ftp.logout();
            return true;
        } catch (IOException e) {
            log.e("FTP上传失败：" + e.getMessage());
            return false;
        } finally {
            // Runs on every exit path, including the early returns, so the control connection is
            // closed.
            try {
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException e) {
                log.e("FTP断开失败：" + e.getMessage());
            }
        }
    }
}
