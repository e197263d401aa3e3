package com.norribex.ftp;

/**
 * Told whether an upload to the camera's FTP server succeeded.
 */
public interface FTPInfoInterface {
    /**
     * Runs on the upload's worker thread; true only when every file was stored.
     */
    void upLoadState(boolean state);
}
