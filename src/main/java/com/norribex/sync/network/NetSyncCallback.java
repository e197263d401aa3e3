package com.norribex.sync.network;

import com.norribex.ir.file.image.tools.IrFileInfo;

import java.util.List;

/**
 * Receives sync results built from server responses by Ir_BaseNet.
 */
public interface NetSyncCallback {
    /**
     * 文件夹列表更新通知
     * @param path
     * @param list
     */
    void FolderInfo(String path, List<IrFileInfo> list);

    /**
     * 文件更新通知
     * @param path
     * @param file
     */
    void FileInfo(String path, IrFileInfo file);
}
