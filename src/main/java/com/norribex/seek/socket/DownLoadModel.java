package com.norribex.seek.socket;

import java.io.Serializable;

/**
 * A file of the Wi-Fi camera to download, handed to DownloadService and back in its broadcasts.
 */
public class DownLoadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only these three survive the constructor. The id, index, finished, size, day, time, type and
     * state it is given are dropped, so no getter can return them.
     */
    private final String fileUrl;
    private final String thumbUrl;
    private final String fileName;

    /**
     * Of the camera's details of the file, the ones the app reads are kept: its URLs and name.
     */
    public DownLoadModel(int id, int index, String fileUrl, String thumbUrl, int finished, String fileName,
                         long fileSize, String day, String time, int type, String state) {
        this.fileUrl = fileUrl;
        this.thumbUrl = thumbUrl;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
