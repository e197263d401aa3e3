package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.file.image.Ir_Temp_obj;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * One IR file opened for viewing, measuring and saving: renders its AD data with a palette over a
 * temperature range (the file's own, or the user's level and span), reads temperatures per pixel
 * and over markers, and saves it with a new picture and user data.
 */
public class Irimage_data extends Base_Irimage_data {

	private Ir_data_obj obj;
	private String filePath;
	private int colorIndex;
	/** The user's range in AD units: its middle and its width; a span of 0 means the file's range. */
	private int userLevel;
	private int userSpan;
	private int globalMax;
	private int globalMin;
	private PointF globalMaxPoint;
	private PointF globalMinPoint;

	/** The Seek palettes, in the order of their icons: amber, black, grayscale, iron, spectrum,
	 * tyrian, hotmetalblue, hotiron. */
	private static final int[][][] SEEK_PALETTES = {
			ramp(0x000000, 0xFFBF00),
			ColorData.gettColorData(3),
			ColorData.gettColorData(2),
			ColorData.gettColorData(0),
			ColorData.gettColorData(1),
			ramp(0x000000, 0x66023C, 0xFFFFFF),
			ramp(0x000000, 0x0000FF, 0xFFFFFF),
			ramp(0x000000, 0xFF0000, 0xFFFF00, 0xFFFFFF),
	};

	/**
	 * A 256-row table in ColorData's form that runs evenly through the given colours.
	 */
	private static int[][] ramp(int... colors) {
		int[][] table = new int[256][4];
		for (int i = 0; i < 256; i++) {
			// Gives the position along the colour list: row 0 is the first colour and row 255 the
			// last. With three colours, row 128 gives 1.004, the second colour blended 0.4% toward
			// the third.
			float at = i * (colors.length - 1) / 255f;
			// The cap keeps from + 1 inside the list at row 255, where at equals colors.length -
			// 1.
			int from = Math.min((int) at, colors.length - 2);
			float t = at - from;
			for (int c = 0; c < 3; c++) {
				// Takes red, green and blue from 0xRRGGBB; the fourth column stays 0.
				int shift = 16 - 8 * c;
				int a = colors[from] >> shift & 0xFF;
				int b = colors[from + 1] >> shift & 0xFF;
				table[i][c] = Math.round(a + (b - a) * t);
			}
		}
		return table;
	}

	/**
	 * Opens an IR file: the parsed file, or null when it is no IR file or cannot be read.
	 */
	public Ir_data_obj loadImage(String path) {
		try {
			obj = read(path);
		} catch (IOException e) {
			obj = null;
		}
		filePath = path;
		// Each newly opened file starts on its own range.
		userLevel = 0;
		userSpan = 0;
		if (obj != null) {
			colorIndex = obj.getColorIndex();
			findGlobal();
		}
		return obj;
	}

	private void findGlobal() {
		int width = obj.getIR_Width();
		int maxAt = 0;
		int minAt = 0;
		// Strict comparisons keep the first pixel of a tie.
		for (int p = 1; p < obj.ad.length; p++) {
			if (obj.ad[p] > obj.ad[maxAt]) {
				maxAt = p;
			}
			if (obj.ad[p] < obj.ad[minAt]) {
				minAt = p;
			}
		}
		globalMax = obj.ad[maxAt];
		globalMin = obj.ad[minAt];
		// Turns an index into a pixel. With width 160, index 330 is (10, 2).
		globalMaxPoint = new PointF(maxAt % width, maxAt / width);
		globalMinPoint = new PointF(minAt % width, minAt / width);
	}

	private static float toCelsius(float ad) {
		// Inverse of the AD encoding: AD 1250 is 25.0 degrees.
		return ad / 10f - 100;
	}

	public Ir_data_obj getIRBaseData() {
		return obj;
	}

	public String getIRFilePath() {
		return filePath;
	}

	public boolean isSeekDevice() {
		return obj.para.Producer.get().startsWith(SEEK_PRODUCER);
	}

	/**
	 * The palette of the last rendering: ColorData's table, or the Seek table for a Seek file.
	 */
	public int[][] getSelectColorTpye() {
		if (isSeekDevice()) {
			// For a Seek file the palette index must be 0 to 7.
			return SEEK_PALETTES[colorIndex];
		}
		return ColorData.gettColorData(colorIndex);
	}

	/**
	 * Renders the AD data with palette colorIndex over the current range; the result is also the
	 * file's getiRimage().
	 */
	public Bitmap AdToBmp(int colorIndex) {
		this.colorIndex = colorIndex;
		int[][] palette = getSelectColorTpye();
		// Example: level 1300 and span 200 give low 1200, so AD 1300 maps to row round(100 x 255 /
		// 200) = 128. Values outside the range clamp to rows 0 and 255.
		float low = userSpan > 0 ? userLevel - userSpan / 2f : globalMin;
		float width = userSpan > 0 ? userSpan : globalMax - globalMin;
		int[] pixels = new int[obj.ad.length];
		for (int p = 0; p < pixels.length; p++) {
			int index = Math.round((obj.ad[p] - low) * 255 / width);
			int[] rgb = palette[Math.max(0, Math.min(255, index))];
			pixels[p] = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
		}
		Bitmap bmp = Bitmap.createBitmap(obj.getIR_Width(), obj.getIR_Height(), Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, obj.getIR_Width(), 0, 0, obj.getIR_Width(), obj.getIR_Height());
		obj.iRimage = bmp;
		return bmp;
	}

	/**
	 * Sets the user's range from its top and bottom in degrees Celsius and renders again.
	 */
	public Bitmap PossLevelSpan(float maxtemp, float mintemp) {
		// Celsius to AD: 40 and 20 degrees give top 1400 and bottom 1200, so level 1300 and span
		// 200.
		float top = (maxtemp + 100) * 10;
		float bottom = (mintemp + 100) * 10;
		userLevel = Math.round((top + bottom) / 2);
		userSpan = Math.round(top - bottom);
		return AdToBmp(colorIndex);
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserSpan() {
		return userSpan;
	}

	public void setUserSpan(int userSpan) {
		this.userSpan = userSpan;
	}

	/**
	 * The top of the current range in degrees Celsius.
	 */
	public float getMaxTemp() {
		return toCelsius(userSpan > 0 ? userLevel + userSpan / 2f : globalMax);
	}

	public float getMinTemp() {
		return toCelsius(userSpan > 0 ? userLevel - userSpan / 2f : globalMin);
	}

	public float getGlobalMaxTemp() {
		return toCelsius(globalMax);
	}

	public float getGlobalMinTemp() {
		return toCelsius(globalMin);
	}

	public PointF getGlobalMaxPoint() {
		return globalMaxPoint;
	}

	public PointF getGlobalMinPoint() {
		return globalMinPoint;
	}

	/**
	 * The temperature at an IR pixel.
	 */
	public float getPointTemp(int x, int y) {
		// x and y must lie inside the IR frame; the index is row-major.
		return toCelsius(obj.ad[y * obj.getIR_Width() + x]);
	}

	/**
	 * Measures a marker over the pixels it covers: max, min and average temperature and where the
	 * extremes lie, with the file's emissivity and distance, into obj.getTempobj().
	 */
	public void getRectTemp(IRDrawBaseObj drawObj) {
		List<PointF> points = drawObj.getAllPoint();
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		float sum = 0;
		PointF maxPoint = null;
		PointF minPoint = null;
		for (PointF point : points) {
			// Marker points are truncated to whole pixels.
			float temp = getPointTemp((int) point.x, (int) point.y);
			if (temp > max) {
				max = temp;
				// Copies, so later moves of the marker's points do not shift the reported
				// extremes.
				maxPoint = new PointF(point.x, point.y);
			}
			if (temp < min) {
				min = temp;
				minPoint = new PointF(point.x, point.y);
			}
			sum += temp;
		}
		Ir_Temp_obj temp = drawObj.getTempobj();
		temp.setMaxTemp(max);
		temp.setMinTemp(min);
		temp.setAvgTemp(sum / points.size());
		temp.setMaxTempPoint(maxPoint);
		temp.setMinTempPoint(minPoint);
		temp.setEess(obj.header.Emiss.get());
		temp.setDist(obj.header.Dist.get());
	}

	/**
	 * Saves the file to path with picture bmp and the user data; imageType is the editor's display
	 * mode (0 IR, 1 visible, 2 picture-in-picture, 3 fusion). Returns 0 on success.
	 */
	public int Save(Bitmap bmp, byte[] userData, int imageType, String path) {
		// Maps display mode to File_Type: 0 to 1, 1 to 2, 2 to 4, 3 to 3. A mode outside 0 to 3
		// fails inside the try and returns -1.
		int[] fileTypes = {1, 2, 4, 3};
		try {
			// The bytes are built before the target is opened, so a failure while building leaves
			// an existing file untouched.
			byte[] bytes = write(obj, bmp, userData, fileTypes[imageType]);
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * As Save without a location: the format has no field for one.
	 */
	public int Save(Bitmap bmp, byte[] userData, int imageType, Location location, String path) {
		return Save(bmp, userData, imageType, path);
	}

	public void CloseImage() {
		obj = null;
	}
}
