/*
 * Lists the entries of a directory and returns them sorted in one of three ways: by file length
 * from smallest to largest, by name with folders ahead of files, or by last-modified time from
 * oldest to newest. Each method calls listFiles once and returns null when it yields null, which
 * happens when the path is not a directory or cannot be read. An empty directory gives an empty
 * array.
 */
package com.norribex.ir.file.image.tools;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileOrder {
	public static File[] orderByLength(File dirFile) {
		File[] files = null;
		// 执行排序操作
		File[] fs = dirFile.listFiles();
		if (fs != null) {
			// Arrays.asList wraps fs without copying, so sorting the list also reorders fs.
			List<File> files_t = Arrays.asList(fs);
			Collections.sort(files_t, new Comparator<File>() {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(File file, File newFile) {
					// The comparator returns the sign of the long difference rather than casting
					// it to int, so large length differences cannot flip the order.
					long diff = file.length() - newFile.length();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}

			});
			// toArray(new File[0]): the no-argument toArray() gives an Object[] on the JVM.
			files = files_t.toArray(new File[0]);
		}
		return files;
	}

	public static File[] orderByName(File dirFile) {
		File[] files = null;
		// 执行排序操作
		File[] fs = dirFile.listFiles();
		if (fs != null) {
			List<File> files_t = Arrays.asList(fs);
			Collections.sort(files_t, new Comparator<File>() {

				@Override
				public int compare(File o1, File o2) {

					if (o1.isDirectory() && o2.isFile()) {
						return -1;
					}

					if (o1.isFile() && o2.isDirectory()) {
						return 1;
					}

					// Comparing o2 against o1 gives descending, case-insensitive order among
					// entries of the same kind, so "b.txt" comes before "A.txt".
					return o2.getName().compareToIgnoreCase(o1.getName());// 文件按名称降序
				}
			});
			// toArray(new File[0]): the no-argument toArray() gives an Object[] on the JVM.
			files = files_t.toArray(new File[0]);
		}
		return files;
	}

	public static File[] orderByDate(File dirFile) {
		File[] files = null;
		// 执行排序操作
		File[] fs = dirFile.listFiles();
		if (fs != null) {
			Arrays.sort(fs, new Comparator<File>() {

				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(File file, File newFile) {
					long diff = file.lastModified() - newFile.lastModified();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}

			});
			// Arrays.sort reorders fs in place, so the listed array itself is returned with the
			// oldest entry first.
			files = fs;
		}
		return files;

	}
}
