/*
 * Drives IRImageEdit under Robolectric on a real IR file. Before each test, sample.hir is loaded
 * and saved again as edit.hir, and each test then opens the editor and works through its views as
 * a user would. Taps are placed by mapping IR pixel coordinates through the view's display rect,
 * and expected values come from temp and paletteColor.
 */
package com.norribex.ir.file.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.edit.view.IR_ColorView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.irdata.ColorData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor over gradient.hir: 64 x 48 pixels, pixel (x, y) at 20 + 0.5 x + 0.1 y degrees C.
 */
@RunWith(RobolectricTestRunner.class)
public class IRImageEditTest {

	private String path;

	private static float temp(int x, int y) {
		return 20 + 0.5f * x + 0.1f * y;
	}

	@Before
	public void writeImage() throws Exception {
		// gradient.hir is copied in and then saved again by the app's own code, so edit.hir is a
		// file in the form the app writes; Save has to return 0.
		File sample = new File(IRPrefsClass.getInstance().getDefaulPath(), "sample.hir");
		Files.copy(getClass().getResourceAsStream("/ir/gradient.hir"), sample.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Irimage_data data = new Irimage_data();
		data.loadImage(sample.getPath());
		path = new File(IRPrefsClass.getInstance().getDefaulPath(), "edit.hir").getPath();
		assertEquals(0, data.Save(data.AdToBmp(0), null, 0, path));
	}

	private ActivityController<IRImageEdit> open(String file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRImageEdit.class)
				.putExtra(IRPrefsClass.FILE_PATH, file);
		ActivityController<IRImageEdit> controller = Robolectric.buildActivity(IRImageEdit.class, intent).setup();
		// After setup the window gets focus, as on a device once it shows.
		controller.windowFocusChanged(true);
		return controller;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses at IR pixel (x1, y1), drags to (x2, y2) and lets go. */
	private static void drag(IREditView view, float x1, float y1, float x2, float y2) {
		RectF shown = view.getDisplayRect();
		// sx and sy are screen pixels per IR pixel, so an IR coordinate of 10.5 lands in the
		// middle of IR pixel 10 whatever the view's size.
		float sx = shown.width() / view.getiRImageWith();
		float sy = shown.height() / view.getIrImageHight();
		touch(view, MotionEvent.ACTION_DOWN, shown.left + x1 * sx, shown.top + y1 * sy);
		// The move goes straight to the end point; pressing and releasing on one spot, as in
		// drag(v, x, y, x, y), is how the tests place a point or tap a marker.
		touch(view, MotionEvent.ACTION_MOVE, shown.left + x2 * sx, shown.top + y2 * sy);
		touch(view, MotionEvent.ACTION_UP, shown.left + x2 * sx, shown.top + y2 * sy);
	}

	/** Opens a tool's second menu and picks an item in it. */
	private static void choose(Activity activity, int tool, int item) {
		activity.findViewById(tool).performClick();
		pick(activity, item);
	}

	/** Picks an item in the open second menu. */
	private static void pick(Activity activity, int item) {
		AdapterView<?> menu = activity.findViewById(R.id.ir_edit_second_menu);
		menu.performItemClick(null, item, item);
	}

	private static int paletteColor(int palette, int row) {
		int[] rgb = ColorData.gettColorData(palette)[row];
		// Builds opaque ARGB from the table row's red, green and blue. The tests expect row 255 on
		// the hottest pixel, (63, 47), and row 0 on the coldest, (0, 0).
		return 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
	}

	@Test
	public void irFileLoadsAndShowsItsImage() {
		IRImageEdit activity = open(path).get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);

		Bitmap shown = image.getBitmap();
		assertEquals(64, shown.getWidth());
		assertEquals(48, shown.getHeight());
		// Pixel (63, 47) is the hottest, at 20 + 31.5 + 4.7 = 56.2 degrees, so it takes the last
		// row of palette 0. The path text shows only the file's name.
		assertEquals(paletteColor(0, 255), shown.getPixel(63, 47));
		assertEquals("edit.hir", ((android.widget.TextView) activity.findViewById(R.id.ir_main_file_path)).getText().toString());
	}

	@Test
	public void paletteChoiceRendersTheImageAgain() {
		IRImageEdit activity = open(path).get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);

		// Item 2 of the third tool picks palette 2; the image's two extremes then take its last
		// and first rows.
		choose(activity, R.id.edit_image_tool3, 2);

		assertEquals(paletteColor(2, 255), image.getBitmap().getPixel(63, 47));
		assertEquals(paletteColor(2, 0), image.getBitmap().getPixel(0, 0));
	}

	@Test
	public void pointAndRectangleGetTheTemperaturesOfTheirPixels() {
		IRImageEdit activity = open(path).get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);

		// Item 0 of the first tool places a point; pick(1) in the menu that is still open switches
		// to a rectangle, drawn from pixel (30, 10) to (40, 14).
		choose(activity, R.id.edit_image_tool1, 0);
		drag(image, 10.5f, 20.5f, 10.5f, 20.5f);
		pick(activity, 1);
		drag(image, 30.5f, 10.5f, 40.5f, 14.5f);

		IRPointObj point = image.getAllPointObj().get(0);
		// The point at pixel (10, 20) reads 20 + 5 + 2 = 27 degrees.
		assertEquals(temp(10, 20), point.getTempobj().getAvgTemp(), 0.01f);
		IRRectObj rect = (IRRectObj) image.getAllRectObj().get(image.getAllRectObj().size() - 1);
		assertEquals(IRObjType.Rect, rect.getType());
		RectF r = rect.getRect();
		// Temperature rises with both x and y, so a rectangle's maximum lies at its bottom-right
		// corner and its minimum at its top-left. The average is checked against the centre with a
		// looser tolerance.
		assertEquals(temp((int) r.right, (int) r.bottom), rect.getTempobj().getMaxTemp(), 0.01f);
		assertEquals(temp((int) r.left, (int) r.top), rect.getTempobj().getMinTemp(), 0.01f);
		assertEquals(temp((int) r.centerX(), (int) r.centerY()), rect.getTempobj().getAvgTemp(), 0.06f);
		// The first entry of the rectangle list carries the whole image's maximum, 56.2, so the
		// drawn rectangle is looked up as the last one.
		assertEquals(temp(63, 47), image.getAllRectObj().get(0).getTempobj().getMaxTemp(), 0.01f);
	}

	@Test
	public void infoDialogTogglesWhatTheTappedMarkerShowsAndDeletesIt() throws Exception {
		IRImageEdit activity = open(path).get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);
		choose(activity, R.id.edit_image_tool1, 0);
		drag(image, 10.5f, 20.5f, 10.5f, 20.5f);

		// Tapping the same point again opens its info dialog; the real-time sleep and the looper
		// run let the dialog appear before it is fetched.
		drag(image, 10.5f, 20.5f, 10.5f, 20.5f);
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof ShowIRObj_Info_Dialog);
		android.widget.GridView flags = info.findViewById(R.id.ir_Eidt_info_GridView);
		// The first flag in the dialog's grid turns the average display off; the delete button
		// then removes the point and closes the dialog.
		flags.getAdapter().getView(0, null, flags).performClick();
		assertFalse(image.getAllPointObj().get(0).getTempobj().isShowAvgTemp());
		info.findViewById(R.id.ir_edit_obj_show_DEl).performClick();

		assertTrue(image.getAllPointObj().isEmpty());
		assertFalse(info.isShowing());
	}

	@Test
	public void draggingTheColourBarShiftsTheShownRangeByItsHeight() {
		IRImageEdit activity = open(path).get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);
		IR_ColorView bar = activity.findViewById(R.id.IRColorview);
		// The shown range starts at the image's 20 to 56.2, so span is 36.2 degrees, read before
		// the drag.
		float span = bar.getMaxTemp() - bar.getMinTemp();
		int before = image.getBitmap().getPixel(30, 20);

		// Dragging up by the bar's full height raises both ends by a tenth of the span, 3.62
		// degrees, to 23.62 and 59.82. The same pixel then gets another colour.
		touch(bar, MotionEvent.ACTION_DOWN, 10, 300);
		touch(bar, MotionEvent.ACTION_MOVE, 10, 300 - bar.getHeight());
		touch(bar, MotionEvent.ACTION_UP, 10, 300 - bar.getHeight());

		assertEquals(56.2f + span / 10, bar.getMaxTemp(), 0.01f);
		assertEquals(20f + span / 10, bar.getMinTemp(), 0.01f);
		assertFalse(before == image.getBitmap().getPixel(30, 20));
	}

	@Test
	public void savedFileBringsMarkersAndPaletteBack() {
		ActivityController<IRImageEdit> controller = open(path);
		IRImageEdit activity = controller.get();
		IREditView image = activity.findViewById(R.id.ir_main_image_edit);
		choose(activity, R.id.edit_image_tool3, 5);
		choose(activity, R.id.edit_image_tool1, 1);
		drag(image, 30.5f, 10.5f, 40.5f, 14.5f);

		// Back opens a confirm dialog; confirming saves the file, and the editor returns
		// RESULT_OK.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());

		IREditView reopened = open(path).get().findViewById(R.id.ir_main_image_edit);
		// Reopened, the file holds the whole-image entry and the drawn rectangle, whose minimum at
		// (30, 10) is 20 + 15 + 1 = 36 degrees.
		assertEquals(2, reopened.getAllRectObj().size());
		IRRectObj rect = reopened.getAllRectObj().get(1);
		assertEquals(IRObjType.Rect, rect.getType());
		assertEquals(temp(30, 10), rect.getTempobj().getMinTemp(), 0.01f);
		assertEquals(paletteColor(5, 255), reopened.getBitmap().getPixel(63, 47));
	}

	@Test
	public void fileThatIsNoIrImageIsRefused() throws Exception {
		File bad = new File(IRPrefsClass.getInstance().getDefaulPath(), "bad.hir");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			// Plain text under a .hir name: the editor shows the not_irImage toast and finishes
			// instead of opening it.
			out.write("not an image".getBytes());
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRImageEdit.class)
				.putExtra(IRPrefsClass.FILE_PATH, bad.getPath());
		IRImageEdit activity = Robolectric.buildActivity(IRImageEdit.class, intent).setup().get();

		assertEquals(activity.getString(R.string.not_irImage), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
