package com.norribex.seek.socket;

import java.io.Serializable;

/**
 * A file of the Wi-Fi camera to download, handed to DownloadService and back in its broadcasts.
 */
public class DownLoadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final int index;
    private final String fileUrl;
    private final String thumbUrl;
    private final int finished;
    private final String fileName;
    private final long fileSize;
    private final String day;
    private final String time;
    private final int type;
    private final String state;

    public DownLoadModel(int id, int index, String fileUrl, String thumbUrl, int finished, String fileName,
                         long fileSize, String day, String time, int type, String state) {
        this.id = id;
        this.index = index;
        this.fileUrl = fileUrl;
        this.thumbUrl = thumbUrl;
        this.finished = finished;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.day = day;
        this.time = time;
        this.type = type;
        this.state = state;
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
