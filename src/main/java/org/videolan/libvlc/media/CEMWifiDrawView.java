/*
 * Overlay view that draws edit objects and temperature labels over an infrared image.
 * setDrawRef(RectF) must come first: it stores the reference rectangle, fits drawRectF into it
 * through possDrawRect and places the labels. setPointTemp then refits drawRectF for the video
 * mode, formats the center, max and min readings, reports changes to the callback and invalidates.
 * Each draw recomputes the label offsets from drawRectF, draws the inherited objects, and draws
 * the max and min labels only while darwTemp is true.
 */
package org.videolan.libvlc.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_Tools;
import com.norribex.seek.socket.SEEKWIFI;

/**
 * IR图像操作矩形框
 */

public class CEMWifiDrawView extends IREditView {
	private int officeX;
	private int officeY;
	private float textSize = 40;

	/**
	 * Label anchors are stored as offsets from drawRectF's left and top; CenterTempX and
	 * CenterTempY also serve as the size check in setDrawRef.
	 */
	private float CenterTempX, CenterTempY;
	private float MaxTempX, MaxTempY;
	private float MinTempX, MinTempY;
	/**
	 * Formatted readings are filled by setPointTemp and stay empty until its first call.
	 */
	private String CenterTemp = "";
	private String MaxTemp = "";
	private String MinTemp = "";
	private boolean darwTemp = false;
	/**
	 * Last color index seen; it starts at 0, so a first setPointTemp with index 0 fires no
	 * ColorIndexChange.
	 */
	private int colorIndex;
	private CEMDrawChangeCallback callback;
	/**
	 * Reference rectangle from setDrawRef(RectF); possDrawRect copies or crops it and DrawTemp
	 * clamps text to it, so both need it set first.
	 */
	private RectF irInitRect;

	public CEMWifiDrawView(Context context) {
		super(context);
		initview();
	}

	private void initview() {
		setZoomable(false);
		drawRectF = new RectF();
		maxPointLength = 3;
		maxLineLength = 3;
		maxRectLength = 3;
		iRImageWith = 80;// 初始化图像大小
		irImageHight = 60;
		officeX = 0;// 像素值偏移量，从上边框中心计算数值
		officeY = 10;
		setLindeMode(true);
		defTextRect = new Rect();
		// Measured once with the paint's text size at construction; its height pushes the min
		// label below the 90% line.
		paint.getTextBounds("60°C", 0, 4, defTextRect);
	}

	/**
	 * 刷新文字设备
	 * 
	 * @param centerTemp
	 * @param maxTemp
	 * @param minTemp
	 * @param range
	 * @param videMode
	 * @param colorIndex
	 */
	public void setPointTemp(float centerTemp, float maxTemp, float minTemp, int range, int videMode, int colorIndex) {
		// The rectangle is refit first, so the callback sees the rectangle for this mode before
		// the temperature values.
		possDrawRect(videMode);
		CenterTemp = tempToString(centerTemp, range);
		MaxTemp = tempToString(maxTemp, range);
		MinTemp = tempToString(minTemp, range);
		// TempChange fires on every call, even when the values repeat; ColorIndexChange fires only
		// when the index differs from the stored one.
		if (callback != null)
			callback.TempChange(maxTemp, minTemp);
		if (this.colorIndex != colorIndex && callback != null)
			callback.ColorIndexChange(colorIndex);
		this.colorIndex = colorIndex;
		this.invalidate();
	}

	/**
	 * 温度和范围有改变时的回调
	 * 
	 * @param callback
	 */
	public void setDrawChangCallback(CEMDrawChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * 获取偏移量X
	 * 
	 * @return
	 */
	public int getOfficeX() {
		return officeX;
	}

	/**
	 * 获取偏移量Y
	 * 
	 * @return
	 */
	public int getOfficeY() {
		return officeY;
	}

	/**
	 * 转换温度传倒String显示
	 * 
	 * @param temp
	 * @return
	 */
	private String tempToString(float temp, int range) {
		return IR_Tools.tempToString(temp, IRPrefsClass.getInstance().getTempUnit(), range);
	}

	/**
	 * 绘制
	 */
	@Override
	public void draw(Canvas canvas) {
		try {
			// Passing drawRectF's own corners recomputes the label offsets only when its size has
			// changed since the last frame.
			setDrawRef(drawRectF.left, drawRectF.top, drawRectF.right, drawRectF.bottom);
			if (showDrawObj) {
				showLock = true;
				drawIrObj(canvas, drawRectF, drawIRimageRect);
				if (darwTemp) {
					DrawColorText(canvas);
				}
			}
		} catch (Exception e) {
			// Any exception ends this frame's drawing and is only logged, so whatever was drawn
			// before it stays on the canvas.
			Log.e("CEMWifiDrawView", "draw: " + e);
		}
	}

	private void DrawColorText(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		// The offsets are added to drawRectF's corner because setDrawRef stores them relative to
		// it.
		DrawTemp(canvas, paint, drawRectF.left + MaxTempX, drawRectF.top + MaxTempY, MaxTemp);
		DrawTemp(canvas, paint, drawRectF.left + MinTempX, drawRectF.top + MinTempY, MinTemp);
	}

	public float getMaxTempY() {
		return this.MaxTempY;
	}

	public float getMinTempY() {
		return this.MinTempY;
	}

	/**
	 * 画点和线
	 * 
	 * @param canvas
	 * @param pointx
	 * @param pointy
	 */
	private void drawPoint(Canvas canvas, float pointx, float pointy) {
		int size = 10;
		int length = 20;
		// Draws a circle of radius 10 with four 20-pixel ticks running from the circle edge out to
		// 30 pixels, then places the center reading 20 to the right and 5 above.
		canvas.drawCircle(pointx, pointy, size, paint);
		canvas.drawLine(pointx - (size + length), pointy, pointx - size, pointy, paint);
		canvas.drawLine(pointx, pointy - (size + length), pointx, pointy - size, paint);
		canvas.drawLine(pointx + (size + length), pointy, pointx + size, pointy, paint);
		canvas.drawLine(pointx, pointy + (size + length), pointx, pointy + size, paint);
		DrawTemp(canvas, paint, pointx + length, pointy - 5, CenterTemp);
	}

	/**
	 * 绘制文字
	 * 
	 * @param canvas
	 * @param paint
	 * @param pointx
	 * @param pointy
	 * @param temp
	 */
	private Rect DrawTemp(Canvas canvas, Paint paint, float pointx, float pointy, String temp) {
		Rect rect = new Rect();
		paint.getTextBounds(temp, 0, temp.length(), rect);
		float x = pointx;
		float y = pointy;
		int w = rect.width();
		int h = rect.height();

		// x轴 处理文字的绘制宽度.如果宽度一部分在irInitRect外面,则把位置往前移动,以完全显示到屏幕中
		if (rect.width() + x > irInitRect.right - 5) {
			x = irInitRect.right - rect.width() - 5;
		}

		// y轴 处理文字的绘制高度.如果高度一部分在irInitRect外面,则把位置往上移动,以完全显示到屏幕中
		if (rect.height() + y > irInitRect.bottom - 5) {
			// The label moves above the anchor by its own height plus 5, not just back to the
			// edge.
			y = pointy - rect.height() - 5;
		}
		rect.left = (int) ((x));
		rect.bottom = (int) (y + 0.5);
		rect.right = rect.left + w;
		rect.top = rect.top - h;
		// Style is forced to FILL for the text and then restored, so callers keep their stroke
		// style.
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(temp, x, y, paint);
		paint.setStyle(style);
		// The returned rect spans the text width from x, with its bottom at y rounded.
		return rect;
	}

	private Rect defTextRect;

	/**
	 * 根据绘制区域计算温度文字的位置
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setDrawRef(float left, float top, float right, float bottom) {
		// Positions are offsets from the area's left and top, recomputed when its width or height
		// changes.
		if (CenterTempX != (right - left) / 2 || CenterTempY != (bottom - top) / 2) {
			// Example: an 800 by 600 area puts the center at 400,300, max at 700,50 and min at
			// 700,540 plus the measured text height.
			CenterTempX = (right - left) / 2;
			CenterTempY = (bottom - top) / 2;
			MaxTempX = (right - left) - 100;
			MaxTempY = (bottom - top) * 0.1f - 10;
			MinTempX = (right - left) - 100;
			MinTempY = (bottom - top) * 0.9f + defTextRect.height();
			Log.e("========>", left + "," + top + "=>" + right + "," + bottom);
		}
	}

	/**
	 * 设置绘制的参考范围
	 * 
	 * @param darwrect
	 */
	public void setDrawRef(RectF darwrect) {
		irInitRect = darwrect;
		if (drawRectF == null) {
			drawRectF = new RectF();
		}
		possDrawRect(0);
		setDrawRef(darwrect.left, darwrect.top, darwrect.right, darwrect.bottom);
	}

	/**
	 * 获取绘制的区域范围
	 * 
	 * @return
	 */
	public RectF getDrawRef() {
		return drawRectF;
	}

	/**
	 * 根据视频显示方向比例，确认绘制区域
	 * 
	 * @param viewMode
	 */
	private void possDrawRect(int viewMode) {
		// Modes 0 and 3 use the whole reference rectangle. Mode 2 takes a square of its height
		// centered horizontally: 800 by 600 gives da 100 and a 600-wide square starting at
		// left+100. Other modes leave drawRectF as it was.
		switch (viewMode) {

			case 0:
			case 3:
				iRImageWith = SEEKWIFI.getInstance().getIRWidth();
				irImageHight = SEEKWIFI.getInstance().getIRHight();
				drawRectF.set(irInitRect.left, irInitRect.top, irInitRect.right, irInitRect.bottom);
				break;
			case 2:
				iRImageWith = SEEKWIFI.getInstance().getIRWidth();
				irImageHight = SEEKWIFI.getInstance().getIRHight();
				float da = (irInitRect.width() - irInitRect.height()) / 2;
				drawRectF.set(irInitRect.left + da, irInitRect.top, irInitRect.left + da + irInitRect.height(), irInitRect.bottom);
				break;
		}
		// The callback is told on every call, including modes that changed nothing.
		if (callback != null) {
			callback.RectChange(drawRectF);
		}
	}

}
