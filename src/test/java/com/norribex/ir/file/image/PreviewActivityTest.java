/*
 * Opens PreviewActivity with the extras the gallery sends and checks its pager, its edit and
 * delete tools, and the result it hands back. openPreview fills the default folder, lists it with
 * SD_tools.getfile, finds a.hir's index in that list, and passes the folder, that entry's file id,
 * the index and the list. Each test then clicks a tool or a menu item and reads the shown name,
 * the pager's page count, the next started activity or the result intent from the activity's
 * shadow.
 */
package com.norribex.ir.file.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	/**
	 * Default folder from IRPrefsClass, filled before each test.
	 */
	private String folder;
	private PreviewActivity activity;
	private ViewPager pager;

	/** Starts Preview as the gallery does for a tap on a.hir, over a.hir, b.hir, a folder and a PDF. */
	@Before
	public void openPreview() throws Exception {
		folder = IRPrefsClass.getInstance().getDefaulPath();
		for (String name : new String[]{"a.hir", "b.hir"}) {
			// Both images are copies of the gradient.hir test resource; REPLACE_EXISTING lets the
			// copy go through if a file of that name is already there.
			Files.copy(getClass().getResourceAsStream("/ir/gradient.hir"), new File(folder, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		new File(folder, "sub").mkdir();
		new File(folder, "report.pdf").createNewFile();
		List<IrFileInfo> list = SD_tools.getfile(folder);
		// The loop needs a.hir to be in the list. The index it finds counts every entry, the
		// folder and the PDF included.
		int tapped = 0;
		while (!list.get(tapped).getFileName().equals("a.hir")) {
			tapped++;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
				.putExtra(IRPrefsClass.FILE_PATH, folder)
				.putExtra(IRPrefsClass.FILE_PATH_INDEX, list.get(tapped).getFileID())
				.putExtra(IRPrefsClass.FILE_PATH_List_index, tapped)
				.putExtra(IRPrefsClass.FILE_PATH_List, (Serializable) new ArrayList<IrFileInfo>(list));
		activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		pager = activity.findViewById(R.id.ir_main_image_show);
	}

	private String shownName() {
		return ((TextView) activity.findViewById(R.id.ir_main_file_path)).getText().toString();
	}

	@Test
	public void pagerHoldsTheImagesOnlyAndOpensAtTheTappedOne() {
		// The pager has two pages, images only. a.hir opens as page 1, so b.hir is page 0 in the
		// pager's order.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("a.hir", shownName());
		pager.setCurrentItem(0);
		assertEquals("b.hir", shownName());
	}

	@Test
	public void editOpensTheEditorAndASavedEditGoesBackAsUpdate() {
		// Tool 1 starts IRImageEdit with the full path of the shown image. A RESULT_OK from the
		// editor makes Preview set its own RESULT_OK with PREVIEW_UPDATA true.
		activity.findViewById(R.id.preview_image_tool1).performClick();

		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(IRImageEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(new File(folder, "a.hir").getPath(), edit.getStringExtra(IRPrefsClass.FILE_PATH));
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(IRPrefsClass.PREVIEW_UPDATA, false));
	}

	@Test
	public void deleteRemovesTheFileAndHandsBackTheFolder() {
		// Tool 2 asks first. After the confirm and an idle looper the file is gone, the pager is
		// down to one page showing b.hir, and PREVIEW_DEL carries the folder back to the gallery.
		activity.findViewById(R.id.preview_image_tool2).performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(new File(folder, "a.hir").exists());
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("b.hir", shownName());
		assertEquals(folder, shadowOf(activity).getResultIntent().getStringExtra(IRPrefsClass.PREVIEW_DEL));
	}

	@Test
	public void cancelledDeleteKeepsTheImage() {
		activity.findViewById(R.id.preview_image_tool2).performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(new File(folder, "a.hir").exists());
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void leftMenuChoiceGoesBackToTheGallery() {
		ListView menu = activity.findViewById(R.id.irMain_Left_menu);
		// Item 0 finishes Preview with PREVIEW_RESULT 0 in its result; the -1 default tells a
		// missing extra apart from 0.
		menu.performItemClick(null, 0, 0);

		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra(IRPrefsClass.PREVIEW_RESULT, -1));
	}
}
