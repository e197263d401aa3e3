/*
 * Loads sample thermal files copied from test resources and checks device detection, palette
 * rendering, a user-chosen temperature range and the rejection of damaged files.
 */
package com.norribex.ir.file.image.irdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Irimage_dataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies the classpath resource /ir/name into the temporary folder and returns its path, so
	 * loadImage reads a real file on disk.
	 */
	private String copy(String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.copy(getClass().getResourceAsStream("/ir/" + name), file.toPath());
		return file.getPath();
	}

	/**
	 * Packs an r, g, b triple into an opaque ARGB int, the form Bitmap.getPixel returns; for
	 * example {1, 2, 3} gives 0xFF010203.
	 */
	private static int color(int[] rgb) {
		return 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
	}

	@Test
	public void seekFileRendersWithTheSeekPalettes() throws Exception {
		Irimage_data seek = new Irimage_data();
		seek.loadImage(copy("seek.hir"));
		Irimage_data other = new Irimage_data();
		other.loadImage(copy("gradient.hir"));

		assertTrue(seek.isSeekDevice());
		assertFalse(other.isSeekDevice());
		Bitmap amber = seek.AdToBmp(0);
		assertEquals(0xFFFFBF00, amber.getPixel(31, 23));
	}

	@Test
	public void userRangeClampsColoursAndGivesTheShownTemperatures() throws Exception {
		Irimage_data data = new Irimage_data();
		data.loadImage(copy("gradient.hir"));

		// The range is passed with the maximum first. Afterwards the shown max and min are the
		// user's 30 and 25, while the global maximum still comes from the file.
		Bitmap bmp = data.PossLevelSpan(30f, 25f);

		assertEquals(30f, data.getMaxTemp(), 0.01f);
		assertEquals(25f, data.getMinTemp(), 0.01f);
		assertEquals(56.2f, data.getGlobalMaxTemp(), 0.01f);
		int[][] iron = ColorData.gettColorData(0);
		// The test expects pixel (5, 0) to take entry 0 and pixel (20, 0) entry 255, the two ends
		// of palette 0, because values outside the range are clamped.
		assertEquals(color(iron[0]), bmp.getPixel(5, 0));
		assertEquals(color(iron[255]), bmp.getPixel(20, 0));
	}

	@Test
	public void fileWithoutTheIrPartOrCutShortIsNoIrFile() throws Exception {
		byte[] whole = Files.readAllBytes(new File(copy("gradient.hir")).toPath());
		File cut = tmp.newFile("cut.hir");
		try (FileOutputStream out = new FileOutputStream(cut)) {
			out.write(whole, 100, whole.length - 100);
		}
		File picture = tmp.newFile("picture.hir");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(whole, 0, 2000);
		}

		// One copy lacks the first 100 bytes and the other keeps only the first 2000. loadImage is
		// expected to return null for both.
		assertNull(new Irimage_data().loadImage(cut.getPath()));
		assertNull(new Irimage_data().loadImage(picture.getPath()));
	}
}
