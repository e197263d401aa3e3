/*
 * Holds one multipart file entry: the form key, the file, and an optional file name to send.
 */
package com.velvonex.myokhttp.utils;

import java.io.File;

/**
 * 文件集合
 */
public class FileListParams {
    private String name;//键值对key
    private String fileName;//文件名
    private File file;

    public FileListParams(String name, File file) {
        this.name = name;
        this.file = file;
    }
    public FileListParams(String name, String fileName, File file) {
        this.name = name;
        this.file = file;
        this.fileName=fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        // When no name was given, the file's own name is stored on the first read; with neither
        // set, null is returned.
        if (fileName==null&&file!=null){
            fileName = file.getName();
        }
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
