/*
 * Holds the offered update's details as strings, set one at a time; UpdateManager reads the URL to
 * download and shows the version name and the notes in its question.
 */
package com.norribex.updataapp;

/**
 * The update the server offers, as its update XML describes it.
 */
public class UpdataAppInfo {

    private String url;
    private String versionName;
    /**
     * Stays the string it was given; nothing in this class parses or compares it.
     */
    private String versionCode;
    private String appName;
    private String updatainfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUpdatainfo() {
        return updatainfo;
    }

    public void setUpdatainfo(String updatainfo) {
        this.updatainfo = updatainfo;
    }
}
