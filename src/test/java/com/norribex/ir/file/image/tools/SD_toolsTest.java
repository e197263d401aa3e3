/*
 * Checks that SD_tools.getfile with FileType.OnlyFolder lists only subfolders: a folder holding
 * "sub" and the file a.hir yields exactly ["sub"].
 */
package com.norribex.ir.file.image.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SD_toolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> names(List<IrFileInfo> list) {
		List<String> names = new ArrayList<String>();
		for (IrFileInfo info : list) {
			names.add(info.getFileName());
		}
		return names;
	}

	@Test
	public void folderDialogListHasOnlyFoldersAndNoUpEntry() throws Exception {
		File folder = tmp.newFolder("pics");
		new File(folder, "sub").mkdir();
		new File(folder, "a.hir").createNewFile();

		// Equality with List.of also rules out any extra entry, such as one leading to the parent
		// folder.
		assertEquals(List.of("sub"), names(SD_tools.getfile(folder.getPath(), SD_tools.FileType.OnlyFolder)));
	}
}
