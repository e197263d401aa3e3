/*
 * Holds the state of one file or folder entry in a browsable list, with plain accessors for its
 * path, name, flags, download progress and remote URLs. Identity rests on the full path: equals
 * and hashCode both use FilePath, so entries built separately match when their paths agree.
 * compareTo puts folders before files and orders files by descending name, and isExists checks the
 * path on disk.
 */
package com.norribex.ir.file.image.tools;

import android.util.Log;

import java.io.File;
import java.io.Serializable;

/*************************************************************************************************
 * 【用途】：　文件夹或者是文件对应的数据对象
 ************************************************************************************************/
public class IrFileInfo implements Serializable,Comparable<IrFileInfo> {
	
	private static final long serialVersionUID = 1L;
	private String parentPath;
	private String fileName;
	private String FilePath;
	private boolean directory;
	private int fileID;
	private String md5Str;
	/**
	 * Defaults to -1 until setDownPG is called.
	 */
	private int downPG = -1;
	private Object tag;
	private boolean sysnc;
	//是否通过Wifi生成的
	private boolean wifiFile ;
	private String small_url;
	private String src_url;
	private String mark = "";
	private boolean selcet;
	private boolean isUpDir;
	
	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
	public int getFileID() {
		return fileID;
	}
	public void setFileID(int fileID) {
		this.fileID = fileID;
	}
	
	public String getMd5Str() {
		return md5Str;
	}

	public void setMd5Str(String md5str) {
		this.md5Str = md5str;
	}
	
	public int getDownPG() {
		return downPG;
	}

	public void setDownPG(int downPG) {
		this.downPG = downPG;
	}
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	public boolean isSysnc() {
		return sysnc;
	}

	public void setSysnc(boolean sysnc) {
		this.sysnc = sysnc;
	}
	
	public boolean isWifiFile() {
		return wifiFile;
	}

	public void setWifiFile(boolean wifiFile) {
		this.wifiFile = wifiFile;
	}

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}

	public String getSrc_url() {
		return src_url;
	}

	public void setSrc_url(String src_url) {
		this.src_url = src_url;
	}
	
	
	
	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public boolean isSelcet() {
		return selcet;
	}

	public void setSelcet(boolean selcet) {
		// Every change of selection is logged at error level.
		Log.e("=====>", "设置选中状态："+selcet);
		this.selcet = selcet;
	}
	public boolean isUpDir() {
		return isUpDir;
	}

	public void setUpDir(boolean isUpDir) {
		this.isUpDir = isUpDir;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof IrFileInfo){
			IrFileInfo in = (IrFileInfo)o;
			// This entry's FilePath must be set since it is dereferenced; a null path on the other
			// entry just gives false.
			return this.FilePath.equals(in.FilePath);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null path hashes to 0.
		return FilePath != null ? FilePath.hashCode() : 0;
	}

	@Override
	public int compareTo(IrFileInfo another) {
		if(this.isDirectory() && !another.isDirectory()){
			return -1;
		}else if(!this.isDirectory() && another.isDirectory()){
			return 1;
		}else if(this.isDirectory() && another.isDirectory()){
			// Two folders compare equal, so a stable sort such as Collections.sort keeps folders
			// in their existing order.
			return 0;
		}else{
			// Arguments are reversed, so files sort in descending name order: "b.jpg" comes before
			// "a.jpg".
			return another.getFileName().compareTo(this.getFileName());
		}
	}

	/**********************
	 * 【功能】：检查文件夹或者文件是否存在
	 * @return
	 **********************/
	public boolean isExists(){
		// FilePath must be non-null, because the File constructor throws on null.
		File f = new File(FilePath);
		return f.exists();
	}

	
}
