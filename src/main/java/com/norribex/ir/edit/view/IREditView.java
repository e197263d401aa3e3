/*
 * Draws measurement overlays on top of the image shown by the parent view: point, line and
 * rectangle objects, their max and min temperature marks, text labels and an optional GPS caption.
 * draw lets the parent paint first and then calls drawIrObj with the on-screen display rect, while
 * GetIRDrawImage renders the same overlay into a new bitmap. Object coordinates are in image
 * pixels and are mapped into the target rect by getNewPoint, or by the same arithmetic inside
 * drawIRRect. Every helper shares and mutates one Paint, so each step sets its color before
 * drawing. The helpers also read shared view state such as selectobj, showLock and the show flags.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.norribex.ir.file.image.tools.EdgeDetector;
import com.norribex.ir.file.image.tools.EdgeDetectorException;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_Tools;
import com.velvonex.Tools.log;

public class IREditView extends PossIRImagData {

	public IREditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public IREditView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public IREditView(Context context) {
		super(context);

	}

	@Override
	public void draw(Canvas canvas) {
		// Exceptions during overlay drawing are logged and swallowed, so a bad object cannot break
		// the parent's drawing.
		try {
			super.draw(canvas);
			
			if (showDrawObj) {
				// Lock icons are only drawn while showLock is true; it is set here for on-screen
				// drawing and cleared by GetIRDrawImage.
				showLock = true;
				RectF imagerect = getDisplayRect();
				drawIrObj(canvas, imagerect,drawIRimageRect);
			}

		} catch (Exception e) {
			log.e("绘制错误：" + e.getMessage());
		}

	}


	private void possbmp(Canvas canvas) {

		RectF viewrect = getDisplayRect();

		EdgeDetector edgeDetector = new EdgeDetector();
		edgeDetector.setSourceImage(getBitmap());
		edgeDetector.setThreshold(10);
		edgeDetector.setWidGaussianKernel(5);
		try {
			edgeDetector.process();
		} catch (EdgeDetectorException e) {
			System.out.println(e.getMessage());
		}
		Bitmap edgeImage = edgeDetector.getEdgeImage();
		Bitmap bitmap = Bitmap.createScaledBitmap(edgeImage,
				(int) viewrect.width(), (int) viewrect.height(), true);

		canvas.drawBitmap(bitmap, viewrect.left, viewrect.top, paint);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}


	/**
	 * Clearing selectobj and showLock removes the selection handles and lock icons from the
	 * exported image. Both stay cleared on the view afterwards, until draw sets showLock again.
	 * The bitmap is sized to the display rect, truncated to int, so an empty rect makes
	 * createBitmap throw.
	 */
	public Bitmap GetIRDrawImage() {
		selectobj = null;
		showLock = false;
		RectF viewrect = getDisplayRect();
		Bitmap bmp = Bitmap.createBitmap((int) viewrect.width(),
				(int) viewrect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Bitmap irimage = getBitmap();
		Bitmap newbitmap = Bitmap.createScaledBitmap(irimage,
				(int) viewrect.width(), (int) viewrect.height(), true);

		canvas.drawBitmap(newbitmap, 0, 0, paint);

		// The image fills the whole new bitmap, so objects are mapped into a rect at the origin
		// with no frame drawn.
		RectF imagerect = new RectF(0, 0, viewrect.width(), viewrect.height());
		drawIrObj(canvas, imagerect,false);
		// Only the scaled copy is recycled, never the view's own bitmap, which createScaledBitmap
		// returns itself at the same size. The returned bmp belongs to the caller.
		if (newbitmap != null && newbitmap != irimage && !newbitmap.isRecycled()) {
			newbitmap.recycle();
		}
		
		return bmp;

	}
	
	
	/**
	 * Stroke width and text size are scaled by getScale so overlays keep their size relative to
	 * the zoomed image. The drawing order is points, then lines, then rectangles, then GPS text,
	 * and later items paint over earlier ones. Rectangles of type Global are skipped unless
	 * showGlobal is set.
	 */
	protected void drawIrObj( Canvas canvas,RectF imagerect,boolean drawIRimageRect )
	{
		if (imagerect != null) {
			float newleng = lineWith * getScale();
			paint.setStrokeWidth(newleng);
			paint.setColor(drawIRRecCOlor);
			paint.setTextSize(textSize * getScale());
			
			if(drawIRimageRect){
			canvas.drawRect(imagerect, paint);
			}
			
			for (IRPointObj obj : irPoitList) {
				if(obj.getTempobj().isShowAvgTemp()){
				darwIRPoint(canvas, paint, obj, imagerect);
				}
			}
			
			for (IRLineObj obj : irLineList) {
				drawIRLine(canvas, paint, obj, imagerect);
			}

			for (IRRectObj obj : irRectList) {
				if(!showGlobal&&obj.getType()==IRObjType.Global){
					continue;
				}
				drawIRRect(canvas, paint, obj, imagerect);
			}
			
			
			if(showGPS&&gpsAddress!=null){
				paint.setColor(gpsTextColor);
				// Anchoring at the rect's bottom-right corner makes DrawTemp's edge checks push
				// the text up and left inside the image. The returned text box then places the GPS
				// icon just left of the text, with their bottoms aligned.
				Rect rect = DrawTemp(canvas, imagerect, paint, imagerect.right, imagerect.bottom, gpsAddress);
				
				if(gpsbmp!=null){
				canvas.drawBitmap(gpsbmp, rect.left-gpsbmp.getWidth(), rect.bottom-gpsbmp.getHeight(), paint);
				}
				
			}
		}

	}

	/**
	 * Draws a crosshair: a circle of radius size with four arms running from the circle edge
	 * outward by length. For example, with drawPointSize 3, drawPointLineLength 10 and scale 2,
	 * the radius is 6 and each arm spans 6 to 26 px from the centre.
	 */
	private void darwIRPoint(Canvas canvas, Paint paint, IRPointObj obj,
			RectF imagerect) {
		boolean isSelectobj = false;

		if (selectobj != null && obj.getKey() == selectobj.getKey()) {
			paint.setColor(drawIRobjSelectColor);
			isSelectobj = true;
		} else {
			paint.setColor(drawIRobjColor);
		}

		PointF point = getNewPoint(obj.getPointX(), obj.getPointY(), imagerect);
		float pointx = point.x;
		float pointy = point.y;

		float size = drawPointSize * getScale();
		float length = drawPointLineLength * getScale();
		// center circle
		canvas.drawCircle(pointx, pointy, size, paint);
		// horizontal line, left
		canvas.drawLine(pointx - size - length, pointy, pointx - size, pointy,
				paint);
		// vertical line, top
		canvas.drawLine(pointx, pointy - size - length, pointx, pointy - size,
				paint);
		// horizontal line, right
		canvas.drawLine(pointx + size + length, pointy, pointx + size, pointy,
				paint);
		// vertical line, bottom
		canvas.drawLine(pointx, pointy + size + length, pointx, pointy + size,
				paint);

		if (obj.isLock()&&showLock) {
			canvas.drawBitmap(lockbmp, pointx, pointy,paint);
		}

		
		// The selected object's temperature label is hidden unless showSelectObjTemp is set.
		if (obj.getTempobj() != null&&showTemp&&(showSelectObjTemp||!isSelectobj)) {
			 DrawTemp(canvas, imagerect, paint, point.x,point.y,tempToString(obj.getTempobj().getAvgTemp()));
			}
		
		if(drawName){
			String name = obj.getDrawName();
			 // The name goes above the point (istop true), and the temperature goes below it.
			 DrawTemp(canvas, imagerect, paint, point.x,point.y,name,true);
		}
		
		
	}

	/**
	 * Scales image-pixel coordinates by rect size over image size, then offsets by the rect's
	 * corner. For example, a 160x120 image in a 640x480 rect at (100,50) maps (40,30) to
	 * (260,170). If the image size is unset, it is overwritten with the rect size, so mapping
	 * becomes a plain offset and the fields keep the new values.
	 */
	private PointF getNewPoint(float x, float y, RectF imagerect) {
		
		if(iRImageWith<=0){
			iRImageWith = (int) imagerect.width();
		}
		
		if(irImageHight<=0){
			irImageHight = (int) imagerect.height();
		}
		
		float newx = imagerect.width() / iRImageWith * x;
		float newy = imagerect.height() / irImageHight * y;
		
		float pointx = newx + imagerect.left;
		float pointy = newy + imagerect.top;

		return new PointF(pointx, pointy);
	}

	private void drawIRLine(Canvas canvas, Paint paint, IRLineObj obj,
			RectF imagerect) {

		float startX = obj.getStartX();
		float startY = obj.getStartY();
		float endX = obj.getEndX();
		float endY = obj.getEndY();

		PointF point2 = getNewPoint(startX, startY, imagerect);
		float pointStartX = point2.x;
		float pointStartY = point2.y;

		point2 = getNewPoint(endX, endY, imagerect);
		float pointEndX = point2.x;
		float pointEndY = point2.y;

		
		boolean isSelectobj=false;
		
		if (selectobj != null && obj.getKey() == selectobj.getKey()) {
			isSelectobj=true;
			paint.setColor(drawIRobjSelectColor);

			// The selected line gets circle handles of radius drawClickRec at both endpoints.
			Path path2   =   new Path();
			path2.addCircle(pointStartX, pointStartY, drawClickRec*getScale(), Path.Direction.CW);
			path2.addCircle(pointEndX, pointEndY, drawClickRec*getScale(), Path.Direction.CW);
			canvas.drawPath(path2, paint);
			
		}else{
			paint.setColor(drawIRobjColor);
		}

		canvas.drawLine(pointStartX, pointStartY, pointEndX, pointEndY, paint);
		
		if(drawName){
			String name = obj.getDrawName();
			// A negative vOffset lifts the name off the line by the scaled stroke width plus 2.
			float vp  = (lineWith+2)*getScale();
			Path path = new Path();
			path.moveTo(pointStartX, pointStartY);
			path.lineTo(pointEndX, pointEndY);
			canvas.drawTextOnPath(name, path, 0, -vp, paint);
		}

		// Max and min marks each use their own color and are skipped when their point is null. For
		// a selected object, both the cross and its label are hidden unless showSelectObjTemp is
		// set.
		if (obj.getTempobj().isShowMark()) {
			if (obj.getTempobj().isShowMaxTemp()) {
				paint.setColor(maxTempColor);
				PointF darwpoint = obj.getTempobj().getMaxTempPoint();
				if(darwpoint!=null){
				PointF point = getNewPoint(darwpoint.x,
						darwpoint.y, imagerect);

				if(showSelectObjTemp||!isSelectobj){
				DrawMarkPoint(canvas, point, paint);
				}
				
				
				if(showTemp&&(showSelectObjTemp||!isSelectobj)){
				 DrawTemp(canvas, imagerect, paint, point.x,point.y,tempToString(obj.getTempobj().getMaxTemp()));
				}
				
				}
			}
			if (obj.getTempobj().isShowMinTemp()) {
				paint.setColor(minTempColor);
				PointF darwpoint = obj.getTempobj().getMinTempPoint();
				if(darwpoint!=null){
				PointF point = getNewPoint(darwpoint.x,
						darwpoint.y, imagerect);
				
				if(showSelectObjTemp||!isSelectobj){
				DrawMarkPoint(canvas, point, paint);
				}
				
				
				if(showTemp&&(showSelectObjTemp||!isSelectobj)){
				 DrawTemp(canvas, imagerect, paint, point.x,point.y,tempToString(obj.getTempobj().getMinTemp()));
				}
				
				}
			}

		}

		if (obj.isLock()&&showLock) {
			// The lock icon's top-left corner is placed on the endpoint with the smaller x.
			if(Math.min(pointStartX, pointEndX)==pointStartX){
			canvas.drawBitmap(lockbmp, pointStartX, pointStartY,paint);
			}else{
			canvas.drawBitmap(lockbmp, pointEndX, pointEndY,paint);
			}
		}


	}

	private void drawIRRect(Canvas canvas, Paint paint, IRRectObj obj,
			RectF imagerect) {

		float left = obj.getLeft();
		float top = obj.getTop();
		float right = obj.getRight();
		float bottom = obj.getBottom();

		// This is the same unset-size fallback and mapping as getNewPoint, applied to both
		// corners.
		if(iRImageWith<=0){
			iRImageWith = (int) imagerect.width();
		}
		
		if(irImageHight<=0){
			irImageHight = (int) imagerect.height();
		}
		
		
		float newStartx = imagerect.width() / iRImageWith * left;
		float newStartY = imagerect.height() / irImageHight * top;

		float newEndx = imagerect.width() / iRImageWith * right;
		float newEndY = imagerect.height() / irImageHight * bottom;

		float pointStartX = newStartx + imagerect.left;
		float pointStartY = newStartY + imagerect.top;

		float pointEndX = newEndx + imagerect.left;
		float pointEndY = newEndY + imagerect.top;

		// Corner handles are squares 3 times drawPointSize. They are clamped to the rectangle's
		// width and height so handles never extend past a thin rectangle.
		float pointlenth=drawPointSize*3*getScale();
		float pointwith=pointlenth;
		
		boolean isSelectobj=false;
		
		if (selectobj != null&& obj.getKey() == selectobj.getKey()) {
			isSelectobj=true;
			paint.setColor(drawIRobjSelectColor);
			
			if(Math.abs(pointStartX-pointEndX)<pointwith){
				pointwith=Math.abs(pointStartX-pointEndX);
			}
			
			if(Math.abs(pointStartY-pointEndY)<pointlenth){
				pointlenth=Math.abs(pointStartY-pointEndY);
			}
			
			
		 	// Each call passes one corner as start and the opposite corner as end, so drawRec
		 	// grows every handle inward from its own corner.
		 	canvas.drawRect(drawRec(pointStartX, pointStartY, pointEndX, pointEndY,pointwith,pointlenth),paint);
		 	canvas.drawRect(drawRec(pointEndX, pointStartY, pointStartX, pointEndY,pointwith,pointlenth),paint);
		 	canvas.drawRect(drawRec(pointStartX, pointEndY, pointEndX, pointStartY,pointwith,pointlenth),paint);
		 	canvas.drawRect(drawRec(pointEndX, pointEndY, pointStartX, pointStartY,pointwith,pointlenth),paint);

		}else{
			paint.setColor(drawIRobjColor);
		}

		// The outline is built as a closed path so the name can follow it. The text starts at the
		// start corner and runs along the top edge.
		Path ObjPath   = new Path();
		ObjPath.moveTo(pointStartX, pointStartY);
		ObjPath.lineTo(pointEndX, pointStartY);
		ObjPath.lineTo(pointEndX, pointEndY);
		ObjPath.lineTo(pointStartX, pointEndY);
		ObjPath.close();
		canvas.drawPath(ObjPath, paint);
		
		
		
		if(drawName&&obj.getType()!=IRObjType.Global){
			String name = obj.getDrawName();
			canvas.drawTextOnPath(name, ObjPath,0, 0, paint);
		}

		if (obj.getTempobj().isShowMark()) {
			if (obj.getTempobj().isShowMaxTemp()) {
				paint.setColor(maxTempColor);
				PointF darwpoint = obj.getTempobj().getMaxTempPoint();
				if(darwpoint!=null){
				PointF point = getNewPoint(darwpoint.x,
						darwpoint.y, imagerect);
				
				if(showSelectObjTemp||!isSelectobj){
				DrawMarkPoint(canvas, point, paint);
				}
				
				
				if(showTemp&&(showSelectObjTemp||!isSelectobj)){
				 DrawTemp(canvas, imagerect, paint, point.x,point.y,tempToString(obj.getTempobj().getMaxTemp()));
				}
				
				}
			}
			if (obj.getTempobj().isShowMinTemp()) {
				paint.setColor(minTempColor);
				PointF darwpoint = obj.getTempobj().getMinTempPoint();
				if(darwpoint!=null){
				PointF point = getNewPoint(darwpoint.x,
						darwpoint.y, imagerect);
				
				
				if(showSelectObjTemp||!isSelectobj){
				DrawMarkPoint(canvas, point, paint);
				}
				
				if(showTemp&&(showSelectObjTemp||!isSelectobj)){
				 DrawTemp(canvas, imagerect, paint, point.x,point.y,tempToString(obj.getTempobj().getMinTemp()));
				}
				
				
				}
			}

		}
		
		
		// Taking the min of each axis puts the lock icon at the top-left corner, whichever way the
		// rectangle was dragged.
		if (obj.isLock()&&showLock) {
			canvas.drawBitmap(lockbmp,
			Math.min(pointStartX, pointEndX), Math.min(pointStartY, pointEndY),paint);
			}

	}

	/**
	 * Draws a plus sign without a circle, with each arm reaching size plus length from the centre.
	 */
	private void DrawMarkPoint(Canvas canvas, PointF point, Paint paint) {
		float size = drawPointSize * getScale();
		float length = drawPointLineLength * getScale();

		float x1 = point.x - length - size;
		float y1 = point.y - length - size;

		float x2 = point.x + length + size;
		float y2 = point.y + length + size;

		canvas.drawLine(x1, point.y, x2, point.y, paint);

		canvas.drawLine(point.x, y1, point.x, y2, paint);

	}

	/**
	 * Formats using the temperature unit from preferences and the view's mRange.
	 */
	private String tempToString(float temp) {
		return IR_Tools.tempToString(temp, IRPrefsClass.getInstance()
				.getTempUnit(), mRange);
	}

	private Rect DrawTemp(Canvas canvas, RectF imagerect, Paint paint, float pointx, float pointy,
			String temp) {
		return DrawTemp(canvas, imagerect, paint, pointx, pointy,temp, false);
	}

	/**
	 * Text starts right of the point by half drawPointLineLength. Its baseline sits one text
	 * height plus lineWith+1 below the point, or lineWith+1 above it when istop is set. If the
	 * text would cross within 5 px of the right or bottom edge, it flips to the other side. For
	 * example, with right 640, pointx 600 and text width 60, x becomes 535.
	 */
	private Rect DrawTemp(Canvas canvas, RectF imagerect, Paint paint, float pointx, float pointy,
			String temp, boolean istop) {
		
		Rect rect = new Rect();
		paint.getTextBounds(temp, 0, temp.length(), rect);

		float x = pointx + drawPointLineLength / 2 * getScale();
		float y = pointy;

		if (!istop) {
			y = rect.height() + y + (lineWith + 1) * getScale();
		}else{
			y=pointy-(lineWith + 1) * getScale();
		}
		
		int w = rect.width();
		int h = rect.height();
				
		// Only the right and bottom edges are checked; nothing moves text that runs past the left
		// or top.
		if (rect.width() + x > imagerect.right-5) {
			x = pointx - rect.width() - 5;
		}

		if (rect.height() + y > imagerect.bottom-5) {
			y = pointy - rect.height() - 5;
		}

	
		// getTextBounds gives a box relative to the baseline origin, so it is rebuilt in canvas
		// coordinates at the final position, keeping its measured width and height.
		rect.left=(int) x;
		rect.bottom=(int) (y+0.5);
		rect.right=rect.left+w;
		rect.top=rect.bottom-h;
		
		// Text is filled even if the shared paint is stroking outlines, and the previous style is
		// restored so later shapes are unaffected.
		Paint.Style style = paint.getStyle();  
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(temp, x, y, paint);
		
		paint.setStyle(style);
		
		
		return rect;
	}

	
	/**
	 * Returns a pointwidth by pointlenth box anchored at the start corner and extending toward the
	 * end corner. For example, start (10,20), end (100,5), width 6 and length 4 give left 10, top
	 * 16, right 16, bottom 20. Equal coordinates fall into the else branches, which extend left or
	 * up.
	 */
	private RectF drawRec(float pointStartX, float pointStartY,float pointEndX,float pointEndY,float pointwidth,float pointlenth)
	{
		
		RectF rect=new RectF();
		
		if(pointStartX<pointEndX)
		{
			if (pointStartY<pointEndY) {
				rect.left= pointStartX;
				rect.top=pointStartY;
				rect.right=pointStartX+pointwidth;
				rect.bottom=pointStartY+pointlenth;
			}else{
				rect.left= pointStartX;
				rect.top=pointStartY-pointlenth;
				rect.right=pointStartX+pointwidth;
				rect.bottom=pointStartY;
			}
			
		}else{
			if (pointStartY<pointEndY) {
				rect.left= pointStartX-pointwidth;
				rect.top=pointStartY;
				rect.right=pointStartX;
				rect.bottom=pointStartY+pointlenth;
			}else{
				rect.left= pointStartX-pointwidth;
				rect.top=pointStartY-pointlenth;
				rect.right=pointStartX;
				rect.bottom=pointStartY;
			}
		}
		
		return rect;
		
	}
	
	

}
