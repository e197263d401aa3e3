package com.norribex.seek.socket;

/**
 * One file on the Wi-Fi camera, as its link reports it.
 */
public class IRFileInfo {

    /**
     * Plain fields with no checks: until set, strings are null and numbers 0.
     */
    public String FileUrl;
    public String ThumbnailUrl;
    public String FileName;
    public long FileSize;
    /** The day and time the file was made, "yyyy-MM-dd" and "HH:mm:ss". */
    public String Day;
    public String Time;
    /** 0: an image, 1: a video. */
    public int Type;
}
