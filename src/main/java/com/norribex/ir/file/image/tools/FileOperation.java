package com.norribex.ir.file.image.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers that report failure by printing a stack trace or returning false, never by
 * throwing.
 */
public class FileOperation {
	/**
	 * 删除一个文件
	 * 
	 * @param filePathAndName
	 * @return 是否删除成功
	 */
	public static boolean delfile(String filePathAndName) {
		// Returns true when the path does not exist, since a missing file counts as deleted, and
		// false when the path is still there afterwards.
		boolean deleted = false;
		try {
			File myDelFile = new File(filePathAndName);
			if (myDelFile.exists()) {
				if (myDelFile.isDirectory()) {
					try {
						// A directory must be emptied first, because File.delete() fails on a
						// non-empty directory.
						delAllFile(filePathAndName);// 先删除文件夹里面的文件
						myDelFile.delete();
					} catch (Exception ee) {
						System.out.println("删除文件夹操作出错");
						ee.printStackTrace();
						return deleted;
					}
				} else {
					myDelFile.delete();
				}
			}
			deleted = !myDelFile.exists();
		} catch (Exception e) {
		}
		return deleted;
	}

	/**
	 * Removes everything inside path recursively but keeps path itself; does nothing if path is
	 * missing or not a directory.
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Recurses before deleting the subdirectory so that it is already empty when
				// delete() is called.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				temp.delete();// 再删除空文件夹
			}
		}
	}

	/**
	 * Copies oldfile to newfile, overwriting it; when iscopy is false the source is deleted
	 * afterwards, making this a move.
	 */
	public static void copyfile(String oldfile, String newfile,
			boolean iscopy) {
		File oldFile = new File(oldfile);
		File newPath = new File(newfile);
		if (oldFile.equals(newPath)) {
			return;
		}
		if (!newPath.exists()) {
			try {
				newPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		InputStream inStream = null;
		OutputStream outStream = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean copied = false;
		try {
			inStream = new FileInputStream(oldFile);
			outStream = new FileOutputStream(newPath);
			bis = new BufferedInputStream(inStream);
			bos = new BufferedOutputStream(outStream);
			byte[] buff = new byte[1024];
			// Reads from the raw stream, so bis only gets closed and never buffers reads; writes
			// still go through bos.
			for (int len = inStream.read(buff); len != -1; len = inStream
					.read(buff)) {
				bos.write(buff, 0, len);
			}
			bos.flush();
			copied = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing bos first flushes its buffered bytes into outStream before the
				// underlying streams are closed.
				if (bos != null) {
					bos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A move deletes the source only once all its bytes reached the target.
		if (!iscopy && copied) {
			oldFile.delete();
		}
	}

	/**
	 * Returns false without renaming when the target already exists; true only means renameTo was
	 * attempted.
	 */
	public static boolean rename(String oldfile, String newfile) {
		boolean renamed;
		File oldFile = new File(oldfile);
		File file = new File(newfile);
		if (file.exists()) {
			renamed = false;
		} else {
			oldFile.renameTo(new File(newfile));
			renamed = true;
		}
		return renamed;
	}
}
