package com.norribex.ir.file.image.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
	public void galleryListStartsWithUpEntryThenFoldersThenShownFiles() throws Exception {
		File folder = tmp.newFolder("pics");
		new File(folder, "sub").mkdir();
		for (String name : new String[]{"a.hir", "c.hir", "r.pdf", "v.mp4", "notes.txt", "a.jpg"}) {
			new File(folder, name).createNewFile();
		}

		List<IrFileInfo> list = SD_tools.getfile(folder.getPath() + "/");

		assertEquals(List.of("..", "sub", "v.mp4", "r.pdf", "c.hir", "a.hir"), names(list));
		IrFileInfo up = list.get(0);
		assertTrue(up.isUpDir());
		assertTrue(up.isDirectory());
		assertEquals(tmp.getRoot().getPath(), up.getFilePath());
		assertEquals(folder.getPath() + "/", up.getParentPath());
		assertEquals(new File(folder, "c.hir").getPath(), list.get(4).getFilePath());
	}

	@Test
	public void folderDialogListHasOnlyFoldersAndNoUpEntry() throws Exception {
		File folder = tmp.newFolder("pics");
		new File(folder, "sub").mkdir();
		new File(folder, "a.hir").createNewFile();

		assertEquals(List.of("sub"), names(SD_tools.getfile(folder.getPath(), SD_tools.FileType.OnlyFolder)));
	}
}
