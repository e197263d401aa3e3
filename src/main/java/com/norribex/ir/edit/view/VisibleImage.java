/*
 * Zoomable PhotoView image that can black out everything around a chosen rectangle. setShowRect
 * turns the rectangle into four masking strips measured against the image's current display rect,
 * a matrix-change listener rebuilds them from the saved rectangle whenever the image is zoomed or
 * moved, and draw paints them over the image when enabled. possbmp draws an edge-detected copy of
 * the current bitmap, scaled to the display rect, onto a canvas.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norribex.ir.file.image.tools.EdgeDetector;
import com.norribex.ir.file.image.tools.EdgeDetectorException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VisibleImage extends PhotoView {
	private boolean enableRect = false;

	/**
	 * Last rectangle passed to setShowRect; null until then, which makes the listener's rebuild
	 * return early.
	 */
	private RectF showRect;
	private RectF showTop;
	private RectF showRight;
	private RectF showBottom;
	private RectF showLeft;
	private Paint paint;

	public VisibleImage(Context context) {
		super(context);
		initview();
	}

	public VisibleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public VisibleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	private void initview() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF rect) {
				// The new display rect passed in is not used directly; setShowRect re-reads
				// getDisplayRect while keeping the saved rectangle.
				setShowRect(showRect);
			}
		});
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		 // Strips are drawn after the image so they cover it; a strip is empty, and skipped, when
		 // the rectangle reaches that edge of the display rect.
		 if (enableRect) {
		
		 if (showTop != null && !showTop.isEmpty())
		 canvas.drawRect(showTop, paint);
		 if (showRight != null && !showRight.isEmpty())
		 canvas.drawRect(showRight, paint);
		 if (showBottom != null && !showBottom.isEmpty())
		 canvas.drawRect(showBottom, paint);
		 if (showLeft != null && !showLeft.isEmpty())
		 canvas.drawRect(showLeft, paint);
		
		 }
	}

	/**
	 * The image shown, or null before one is set.
	 */
	public Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	public void setEanbleShowRect(boolean show) {
		enableRect = show;
		invalidate();
	}

	// builds the four black areas that mask everything outside rect
	public void setShowRect(RectF rect) {
		if (rect == null)
			return;
		showRect = rect;
		if (showTop == null)
			showTop = new RectF();
		if (showRight == null)
			showRight = new RectF();
		if (showBottom == null)
			showBottom = new RectF();
		if (showLeft == null)
			showLeft = new RectF();
		// The view's own translation, read only above Honeycomb, is subtracted from the
		// rectangle's edges.
		float px = 0f, py = 0f;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			px = getTranslationX();
			py = getTranslationY();
		}
		// With display rect (0,0,400,300), rectangle (100,50,300,200) and no translation, the
		// strips are left (0,0,100,300), top (100,0,400,50), right (300,0,400,200) and bottom
		// (100,200,400,300).
		showLeft.left = getDisplayRect().left;
		showLeft.top = getDisplayRect().top;
		showLeft.right = rect.left - px;
		showLeft.bottom = getDisplayRect().bottom;

		showTop.left = rect.left - px;
		showTop.top = getDisplayRect().top;
		showTop.right = getDisplayRect().right;
		showTop.bottom = rect.top - py;

		showRight.left = rect.right - px;
		showRight.top = getDisplayRect().top;
		showRight.right = getDisplayRect().right;
		showRight.bottom = rect.bottom - py;

		showBottom.left = rect.left - px;
		showBottom.top = rect.bottom - py;
		showBottom.right = getDisplayRect().right;
		showBottom.bottom = getDisplayRect().bottom;
		invalidate();
	}

	/**
	 * Runs edge detection on the current bitmap, scales the result to the display rect's size and
	 * draws it at that rect's corner; the scaled copy is recycled once drawn. If process throws,
	 * the message is printed and getEdgeImage is still read.
	 */
	private void possbmp(Canvas canvas) {
		Bitmap bmp = getBitmap();
		if (bmp == null)
			return;
		RectF viewrect = getDisplayRect();
		EdgeDetector edgeDetector = new EdgeDetector();
		edgeDetector.setSourceImage(bmp);
		edgeDetector.setThreshold(20);
		edgeDetector.setWidGaussianKernel(10);
		try {
			edgeDetector.process();
		} catch (EdgeDetectorException ex) {
			System.out.println(ex.getMessage());
		}
		Bitmap edgeImage = edgeDetector.getEdgeImage();
		Bitmap bitmap = Bitmap.createScaledBitmap(edgeImage,
				(int) viewrect.width(), (int) viewrect.height(), true);

		canvas.drawBitmap(bitmap, viewrect.left, viewrect.top, paint);
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
