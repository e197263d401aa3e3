package com.norribex.ir.file.image.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists a folder's entries for the gallery and the folder dialog, and deletes files.
 */
public class SD_tools {

	public enum FileType {
		/** Folders only, as the folder dialog shows them. */
		OnlyFolder
	}

	/** The files the gallery shows beside folders: IR images, PDF reports and videos. */
	private static final String[] SHOWN = {".hir", ".pdf", ".mp4"};

	/**
	 * The gallery's entries for a folder, sorted as IrFileInfo.compareTo: folders first, then the
	 * IR images, reports and videos. Unless the folder is the root, entry 0 is the "up" entry: a
	 * folder entry whose path is the parent folder and whose parent path is this folder, which
	 * IRMainActivity's Back handling reads to go up.
	 */
	public static List<IrFileInfo> getfile(String path) {
		List<IrFileInfo> list = listFolder(path, null);
		File parent = new File(path).getParentFile();
		// The root has no parent and so gets no up entry.
		if (parent != null) {
			IrFileInfo up = new IrFileInfo();
			up.setUpDir(true);
			up.setDirectory(true);
			up.setFileName("..");
			up.setFilePath(parent.getPath());
			up.setParentPath(path);
			// Added after sorting and numbering, so file IDs count from the first real entry and
			// the up entry keeps whatever ID IrFileInfo starts with.
			list.add(0, up);
		}
		return list;
	}

	public static List<IrFileInfo> getfile(String path, FileType type) {
		return listFolder(path, type);
	}

	private static List<IrFileInfo> listFolder(String path, FileType type) {
		List<IrFileInfo> list = new ArrayList<IrFileInfo>();
		File[] files = FileOrder.orderByName(new File(path));
		// Null when path is no folder or cannot be listed; the result is then empty.
		if (files == null) {
			return list;
		}
		for (File file : files) {
			// Hidden entries never show, folders show whatever their name, and OnlyFolder drops
			// every file.
			if (file.isHidden() || (!file.isDirectory() && (type == FileType.OnlyFolder || !isShown(file)))) {
				continue;
			}
			IrFileInfo info = new IrFileInfo();
			info.setFileName(file.getName());
			info.setFilePath(file.getPath());
			info.setParentPath(path);
			info.setDirectory(file.isDirectory());
			if (!file.isDirectory()) {
				// Hashes every shown file in full on each listing.
				info.setMd5Str(md5(file));
			}
			list.add(info);
		}
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			// IDs are positions in sorted order.
			list.get(i).setFileID(i);
		}
		return list;
	}

	private static boolean isShown(File file) {
		String name = file.getName();
		for (String end : SHOWN) {
			// The match is case-sensitive, so a name ending in .HIR is not shown.
			if (name.endsWith(end)) {
				return true;
			}
		}
		return false;
	}

	/** The file's MD5 as 32 hex digits, as the sync server compares it; null if it can't be read. */
	private static String md5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int len = in.read(buf); len != -1; len = in.read(buf)) {
					digest.update(buf, 0, len);
				}
			} finally {
				in.close();
			}
			// Signum 1 keeps the value positive, and %032x keeps leading zeros.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static boolean delFile(String path) {
		return FileOperation.delfile(path);
	}
}
