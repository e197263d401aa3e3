/*
 * Callers set the source image, threshold and kernel width, call process, then read getEdgeImage.
 * setSourceImage must come before process, and each call builds a new edge bitmap from the current
 * settings.
 */
package com.norribex.ir.file.image.tools;

import android.graphics.Bitmap;

/**
 * A plain edge detector: the source image in grey, smoothed by a box blur of the kernel width,
 * then the Sobel gradient; pixels whose gradient reaches the threshold are white, the others
 * transparent.
 */
public class EdgeDetector {

	private Bitmap sourceImage;
	private Bitmap edgeImage;
	private int threshold;
	/**
	 * The default of 1 gives a radius of 0, meaning no smoothing. Width 3 gives a 3x3 box, and an
	 * even width such as 4 gives radius 2, a 5x5 box.
	 */
	private int kernelWidth = 1;

	public void setSourceImage(Bitmap image) {
		sourceImage = image;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setWidGaussianKernel(int width) {
		kernelWidth = width;
	}

	public Bitmap getEdgeImage() {
		return edgeImage;
	}

	public void process() throws EdgeDetectorException {
		int w = sourceImage.getWidth();
		int h = sourceImage.getHeight();
		int[] pixels = new int[w * h];
		sourceImage.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] grey = new float[w * h];
		for (int i = 0; i < grey.length; i++) {
			int c = pixels[i];
			// Alpha is ignored; only RGB goes into the grey level.
			grey[i] = 0.299f * (c >> 16 & 0xFF) + 0.587f * (c >> 8 & 0xFF) + 0.114f * (c & 0xFF);
		}
		float[] smooth = new float[w * h];
		int r = kernelWidth / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float sum = 0;
				int n = 0;
				for (int dy = -r; dy <= r; dy++) {
					for (int dx = -r; dx <= r; dx++) {
						int sx = x + dx;
						int sy = y + dy;
						// Near the borders only the neighbours inside the image are averaged: a
						// corner pixel with radius 1 averages 4 pixels, not 9.
						if (sx >= 0 && sx < w && sy >= 0 && sy < h) {
							sum += grey[sy * w + sx];
							n++;
						}
					}
				}
				smooth[y * w + x] = sum / n;
			}
		}
		int[] edges = new int[w * h];
		// The outermost rows and columns stay 0, that is transparent, because the Sobel step needs
		// all eight neighbours.
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x;
				float gx = smooth[i - w + 1] + 2 * smooth[i + 1] + smooth[i + w + 1]
						- smooth[i - w - 1] - 2 * smooth[i - 1] - smooth[i + w - 1];
				float gy = smooth[i + w - 1] + 2 * smooth[i + w] + smooth[i + w + 1]
						- smooth[i - w - 1] - 2 * smooth[i - w] - smooth[i - w + 1];
				// Threshold 0 makes every interior pixel white.
				edges[i] = Math.sqrt(gx * gx + gy * gy) >= threshold ? 0xFFFFFFFF : 0;
			}
		}
		edgeImage = Bitmap.createBitmap(edges, w, h, Bitmap.Config.ARGB_8888);
	}
}
