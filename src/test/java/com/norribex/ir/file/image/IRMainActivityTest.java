/*
 * Drives IRMainActivity under Robolectric through the Gallery helpers. Each test launches the
 * activity over the folder that fillFolder builds, then acts through taps, back presses, the two
 * tool buttons, long presses, menu clicks or broadcasts. It then checks the shown path, the grid's
 * names, the latest toast or dialog, the next started intent, or the files on disk. The expected
 * name lists fix the grid's order, so a change in sorting or filtering breaks several tests at
 * once. Deletes always go through the confirm or cancel button of the latest SweetAlert dialog, so
 * disk checks come only after that click.
 */
package com.norribex.ir.file.image;

import static com.norribex.ir.file.image.Gallery.back;
import static com.norribex.ir.file.image.Gallery.entries;
import static com.norribex.ir.file.image.Gallery.folder;
import static com.norribex.ir.file.image.Gallery.image;
import static com.norribex.ir.file.image.Gallery.launch;
import static com.norribex.ir.file.image.Gallery.names;
import static com.norribex.ir.file.image.Gallery.path;
import static com.norribex.ir.file.image.Gallery.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.imagepro.R;
import com.norribex.seek.SeekActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery's jobs from the app's start, over a default folder with two IR images, a subfolder
 * with one, a report and a video.
 */
@RunWith(RobolectricTestRunner.class)
public class IRMainActivityTest {

	/**
	 * Path of the sub folder under the default folder, set before each test so tests can compare
	 * it with the shown path and find c3.hir inside it.
	 */
	private String sub;

	/**
	 * Runs before every test, so each launch sees the same entries: two images at the top level,
	 * one inside sub, and two empty non-image files.
	 */
	@Before
	public void fillFolder() throws Exception {
		image(folder(), "a1.hir");
		image(folder(), "b2.hir");
		sub = new File(folder(), "sub").getPath();
		image(sub, "c3.hir");
		// createNewFile makes empty files. The report and video are only listed or handed to
		// viewers, never read, so their names and extensions are all the tests need.
		new File(folder(), "report.pdf").createNewFile();
		new File(folder(), "clip.mp4").createNewFile();
	}

	@Test
	public void startShowsTheDefaultFolderWithActionBarPathAndLeftMenu() throws Exception {
		IRMainActivity activity = launch().get();

		assertEquals(folder(), path(activity));
		// Expected order is the up entry "..", the folder, the report, the video, and then the
		// images with b2.hir ahead of a1.hir; the same list returns in later tests.
		assertEquals(List.of("..", "sub", "report.pdf", "clip.mp4", "b2.hir", "a1.hir"), names(activity));
		View bar = activity.getActionBar().getCustomView();
		// The action bar uses a custom view with its own title TextView, which must show the
		// activity title; that title is in turn the app_name string.
		assertEquals(activity.getTitle(), ((TextView) bar.findViewById(R.id.actionbar_title)).getText());
		ListView menu = activity.findViewById(R.id.irMain_Left_menu);
		assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
		// Only a non-empty left menu is checked here; its first two items are exercised in
		// leftMenuShowsTheDefaultFolderAndStartsTheUsbCamera.
		assertTrue(menu.getAdapter().getCount() > 0);
	}

	@Test
	public void foldersOpenBackGoesUpAndBackAtTheDefaultFolderExitsOnTheSecondPress() throws Exception {
		IRMainActivity activity = launch().get();

		tap(activity, "sub");
		assertEquals(sub, path(activity));
		assertEquals(List.of("..", "c3.hir"), names(activity));
		back(activity);
		assertEquals(List.of("..", "sub", "report.pdf", "clip.mp4", "b2.hir", "a1.hir"), names(activity));
		assertFalse(activity.isFinishing());
		back(activity);
		assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backRightAfterTheStartShowsTheExitToast() throws Exception {
		IRMainActivity activity = launch().get();

		back(activity);

		assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(folder(), path(activity));
	}

	@Test
	public void ejectedStorageReloadsTheDefaultFolder() throws Exception {
		IRMainActivity activity = launch().get();
		tap(activity, "sub");

		// An eject broadcast sends the view from sub back to the default folder; idling the main
		// looper delivers the broadcast to the receiver before the path is read.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///storage/card")));
		ShadowLooper.idleMainLooper();

		assertEquals(folder(), path(activity));
	}

	@Test
	public void leftMenuShowsTheDefaultFolderAndStartsTheUsbCamera() throws Exception {
		IRMainActivity activity = launch().get();
		tap(activity, "sub");

		ListView menu = activity.findViewById(R.id.irMain_Left_menu);
		// Item 0 reopens the default folder from sub, and item 1 starts SeekActivity, read back
		// from the activity's next started intent.
		menu.performItemClick(null, 0, 0);
		assertEquals(folder(), path(activity));
		menu.performItemClick(null, 1, 1);
		assertEquals(SeekActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editModeCopiesTheSelectedFilesIntoTheDefaultFolder() throws Exception {
		IRMainActivity activity = launch().get();
		tap(activity, "sub");

		// The first press of tool 1 turns on edit mode, so the tap that follows selects c3.hir
		// (entry 1, after "..") instead of opening it. The second press copies the selection into
		// the default folder and shows the ir_main_file_title toast.
		activity.findViewById(R.id.ir_main_tool1).performClick();
		tap(activity, "c3.hir");
		assertTrue(entries(activity).get(1).isSelcet());
		activity.findViewById(R.id.ir_main_tool1).performClick();

		assertTrue(new File(folder(), "c3.hir").exists());
		// Equal lengths show the whole content was copied, not just an empty file made under that
		// name.
		assertEquals(new File(sub, "c3.hir").length(), new File(folder(), "c3.hir").length());
		assertEquals(activity.getString(R.string.ir_main_file_title), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toolTwoDeletesTheSelectedFilesAfterTheConfirmDialog() throws Exception {
		IRMainActivity activity = launch().get();
		// Tool 2 turns on selection, and a1.hir and the sub folder are picked. Pressing it again
		// opens the confirm dialog. Confirming removes a1.hir and also c3.hir inside sub, while
		// the sub entry itself stays listed.
		activity.findViewById(R.id.ir_main_tool2).performClick();
		tap(activity, "a1.hir");
		tap(activity, "sub");

		activity.findViewById(R.id.ir_main_tool2).performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

		assertFalse(new File(folder(), "a1.hir").exists());
		assertFalse(new File(sub, "c3.hir").exists());
		assertEquals(List.of("..", "sub", "report.pdf", "clip.mp4", "b2.hir"), names(activity));
	}

	@Test
	public void longPressAsksToDeleteThatFile() throws Exception {
		IRMainActivity activity = launch().get();
		// Positions are looked up by name, so the test doesn't hang on the grid's order.
		int position = names(activity).indexOf("b2.hir");

		// The long press is called on the activity directly, with the grid as the parent and the
		// position passed as both position and id.
		activity.onItemLongClick(Gallery.grid(activity), null, position, position);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

		assertFalse(new File(folder(), "b2.hir").exists());
		assertTrue(new File(folder(), "a1.hir").exists());
	}

	@Test
	public void upEntryIsNeitherSelectedNorDeleted() throws Exception {
		IRMainActivity activity = launch().get();
		tap(activity, "sub");

		// Position 0 in sub is the ".." entry. A long press there opens no dialog, a tap in
		// selection mode leaves it unselected, and the confirm that follows deletes nothing in
		// either folder.
		activity.onItemLongClick(Gallery.grid(activity), null, 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
		activity.findViewById(R.id.ir_main_tool2).performClick();
		tap(activity, "..");
		assertFalse(entries(activity).get(0).isSelcet());
		activity.findViewById(R.id.ir_main_tool2).performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

		assertTrue(new File(folder(), "a1.hir").exists());
		assertTrue(new File(sub, "c3.hir").exists());
	}

	@Test
	public void copyInTheDefaultFolderLeavesTheFileAsItWas() throws Exception {
		IRMainActivity activity = launch().get();
		// The length before the copy is kept so it can be compared after copying the file into the
		// folder it already sits in.
		long length = new File(folder(), "a1.hir").length();

		activity.findViewById(R.id.ir_main_tool1).performClick();
		tap(activity, "a1.hir");
		activity.findViewById(R.id.ir_main_tool1).performClick();

		assertEquals(length, new File(folder(), "a1.hir").length());
	}

	@Test
	public void cancelledLongPressLeavesThatFileOutOfTheNextDelete() throws Exception {
		IRMainActivity activity = launch().get();
		int b2 = names(activity).indexOf("b2.hir");
		int a1 = names(activity).indexOf("a1.hir");

		activity.onItemLongClick(Gallery.grid(activity), null, b2, b2);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		activity.onItemLongClick(Gallery.grid(activity), null, a1, a1);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

		assertFalse(new File(folder(), "a1.hir").exists());
		assertTrue(new File(folder(), "b2.hir").exists());
	}

	@Test
	public void upperCaseVideoAndReportAreNotListed() throws Exception {
		// Files with upper-case MP4 and PDF extensions are added before launch. The list must come
		// out unchanged, so only the lower-case names are shown.
		new File(folder(), "Trip.MP4").createNewFile();
		new File(folder(), "Notes.PDF").createNewFile();

		IRMainActivity activity = launch().get();

		assertEquals(List.of("..", "sub", "report.pdf", "clip.mp4", "b2.hir", "a1.hir"), names(activity));
	}

	@Test
	public void reportAndVideoOpenInTheirViewers() throws Exception {
		IRMainActivity activity = launch().get();

		// Report and video taps start their viewers through the application, so those intents are
		// read from the application's shadow. The PDF is checked by MIME type only; the video by
		// ACTION_VIEW and video/mp4.
		tap(activity, "report.pdf");
		assertEquals("application/pdf", shadowOf(activity.getApplication()).getNextStartedActivity().getType());
		tap(activity, "clip.mp4");
		Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
	}

	@Test
	public void imageOpensInPreviewAndADeleteThereRefreshesTheGrid() throws Exception {
		IRMainActivity activity = launch().get();

		tap(activity, "a1.hir");
		// An image tap starts PreviewActivity with the full entry list, the tapped entry's index
		// in that list, and the folder path.
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		List<?> list = (List<?>) preview.getSerializableExtra(IRPrefsClass.FILE_PATH_List);
		int index = preview.getIntExtra(IRPrefsClass.FILE_PATH_List_index, -1);
		assertEquals("a1.hir", ((IrFileInfo) list.get(index)).getFileName());
		assertEquals(folder(), preview.getStringExtra(IRPrefsClass.FILE_PATH));

		// The file is removed by hand, and then a RESULT_OK carrying PREVIEW_DEL with the folder
		// is fed back, as Preview returns after a delete. The gallery reloads the grid without
		// a1.hir.
		new File(folder(), "a1.hir").delete();
		shadowOf(activity).receiveResult(preview, Activity.RESULT_OK,
				new Intent().putExtra(IRPrefsClass.PREVIEW_DEL, folder()));
		assertFalse(names(activity).contains("a1.hir"));
	}

	@Test
	public void imagesPickedInThePreviewsLeftMenuShowsTheDefaultFolder() throws Exception {
		IRMainActivity activity = launch().get();
		tap(activity, "sub");
		tap(activity, "c3.hir");
		Intent open = shadowOf(activity).getNextStartedActivity();
		// A real PreviewActivity is built from the intent the gallery started, and its left menu
		// item 0 is clicked.
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();

		((ListView) preview.findViewById(R.id.irMain_Left_menu)).performItemClick(null, 0, 0);
		// Preview's own result code and intent are relayed unchanged, after which the gallery must
		// show the default folder with a1.hir in it.
		shadowOf(activity).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

		assertEquals(folder(), path(activity));
		assertTrue(names(activity).contains("a1.hir"));
	}
}
