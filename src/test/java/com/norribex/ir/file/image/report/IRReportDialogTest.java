/*
 * Drives the report export end to end. Images are saved into the app's default folder, selected in
 * the gallery, and exported through the file dialog to a PDF whose text iText reads back; the last
 * test calls the dialog directly. The gallery flow needs an order of steps: the third tool button
 * is pressed once before the taps and once after them, and only after the second press is the file
 * dialog taken as the latest dialog. The PDF does not appear at once, so each gallery test waits
 * for it in the gallery's list before reading it.
 */
package com.norribex.ir.file.image.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.Gallery;
import com.norribex.ir.file.image.IRMainActivity;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_UserData_tools;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IRReportDialogTest {

	/**
	 * Built and set up by Robolectric for each test instance. Only emptyNameStartsNoExport uses
	 * it, as the dialog's host.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * All files the tests write and read live in this one folder.
	 */
	private final String folder = IRPrefsClass.getInstance().getDefaulPath();

	/** gradient.hir saved as name, with a point at (10, 20) and an area (30, 10)-(40, 14) if marked. */
	private IrFileInfo saved(String name, boolean marked) throws Exception {
		// sample.hir is overwritten on every call, since each call starts again from a fresh copy
		// of gradient.hir.
		File sample = new File(folder, "sample.hir");
		Files.copy(getClass().getResourceAsStream("/ir/gradient.hir"), sample.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Irimage_data data = new Irimage_data();
		data.loadImage(sample.getPath());
		byte[] user = null;
		if (marked) {
			IRPointObj point = new IRPointObj();
			point.setPoint(10, 20);
			point.setName(1);
			// Each marker goes through data.getRectTemp before the markers are turned into bytes.
			// The report lines checked later, such as "P 1 27.0°C", belong to these two markers.
			data.getRectTemp(point);
			IRRectObj rect = new IRRectObj();
			rect.setRect(30, 10, 40, 14);
			rect.setName(1);
			data.getRectTemp(rect);
			user = IR_UserData_tools.UserObjToBytes(Arrays.asList(point), null, Arrays.asList(rect), null);
		}
		File file = new File(folder, name);
		// Saves the image rendered with palette 0, together with the marker bytes, or null when
		// unmarked. The returned info is needed only where a test hands the file to the dialog
		// itself.
		data.Save(data.AdToBmp(0), user, 0, file.getPath());
		IrFileInfo info = new IrFileInfo();
		info.setFileName(name);
		info.setFilePath(file.getPath());
		return info;
	}

	/**
	 * Types the name into the file dialog and presses its save button. The name is given without
	 * an extension: "survey" ends up as survey.pdf.
	 */
	private static void saveAs(Dialog fileDialog, String name) {
		((EditText) fileDialog.findViewById(R.id.filedialog_finename)).setText(name);
		fileDialog.findViewById(R.id.filedialog_save).performClick();
	}

	@Test
	public void galleryReportOfTwoImagesHoldsTheirInfoAndMarkersAndOpensInTheViewer() throws Exception {
		saved("plain.hir", false);
		saved("marked.hir", true);
		IRMainActivity gallery = Gallery.launch().get();
		gallery.findViewById(R.id.ir_main_tool3).performClick();
		Gallery.tap(gallery, "plain.hir");
		Gallery.tap(gallery, "marked.hir");

		gallery.findViewById(R.id.ir_main_tool3).performClick();
		saveAs(ShadowDialog.getLatestDialog(), "survey");
		// The export result is polled for through the gallery's file names rather than read right
		// after the click.
		Gallery.waitFor(() -> Gallery.names(gallery).contains("survey.pdf"));

		PdfReader pdf = new PdfReader(new File(folder, "survey.pdf").getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
		for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(pdf, page)).append('\n');
		}
		String all = text.toString();
		assertTrue(all, all.contains("plain.hir"));
		assertTrue(all, all.contains("marked.hir"));
		assertTrue(all, all.contains("0.95"));
		// 56.2°C is the same global maximum that Irimage_dataTest reads from gradient.hir.
		assertTrue(all, all.contains("56.2°C"));
		assertTrue(all, all.contains("20.0°C"));
		assertTrue(all, all.contains("P 1 27.0°C"));
		assertTrue(all, all.contains("Max 41.4°C"));
		assertTrue(all, all.contains("R 1 Min 36.0°C"));
		// The finished export is expected to open the PDF through an ACTION_VIEW intent of type
		// application/pdf, and to hide ExportPoss again.
		Intent viewer = shadowOf(gallery.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(View.GONE, gallery.findViewById(R.id.ExportPoss).getVisibility());
	}

	@Test
	public void reportAfterACancelledFileDialogHasEachSelectedImageOnce() throws Exception {
		Gallery.image(folder, "a1.hir");
		Gallery.image(folder, "b2.hir");
		IRMainActivity gallery = Gallery.launch().get();
		gallery.findViewById(R.id.ir_main_tool3).performClick();
		Gallery.tap(gallery, "a1.hir");
		Gallery.tap(gallery, "b2.hir");

		gallery.findViewById(R.id.ir_main_tool3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.filedialog_cancel).performClick();
		gallery.findViewById(R.id.ir_main_tool3).performClick();
		saveAs(ShadowDialog.getLatestDialog(), "pair");
		Gallery.waitFor(() -> Gallery.names(gallery).contains("pair.pdf"));

		// Cancelling and pressing the button again must not add the selection twice. The test
		// expects two pages for the two selected images.
		assertEquals(2, new PdfReader(new File(folder, "pair.pdf").getPath()).getNumberOfPages());
	}

	@Test
	public void emptyNameStartsNoExport() throws Exception {
		IRReportDialog report = new IRReportDialog(activity);
		View progress = new View(activity);
		progress.setVisibility(View.GONE);
		report.AddFile(saved("plain.hir", false));

		report.show(progress);
		Dialog fileDialog = ShadowDialog.getLatestDialog();
		// A blank name must leave the dialog open and the progress view hidden. Once trimmed it
		// would give the file ".pdf", which the last assert checks is absent.
		saveAs(fileDialog, "  ");

		assertTrue(fileDialog.isShowing());
		assertEquals(View.GONE, progress.getVisibility());
		assertFalse(new File(folder, ".pdf").exists());
	}
}
