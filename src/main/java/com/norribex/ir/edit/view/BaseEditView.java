/*
 * A PhotoView that holds the settings for drawing infrared measurement objects over a zoomable
 * image. It covers colors, sizes, visibility flags, the infrared image size, the drawing mode and
 * the edit callback. It keeps them in protected fields for subclass drawing code. Each constructor
 * decodes the lock and GPS bitmaps once. None of the setters calls invalidate, so a changed
 * setting shows only on the next redraw.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norribex.ir.file.imagepro.R;

import uk.co.senab.photoview.PhotoView;

public class BaseEditView extends PhotoView {

    //////// 配置参数 开始////
    protected OnOverDrawObjCallback _ondrawOverObj;
    protected int lineWith = 3; //线宽
    /**
     * Colors are ARGB ints; normal objects are opaque white by default.
     */
    protected int drawIRobjColor = 0xffffffff;
    protected int drawIRobjSelectColor = 0xffd0be42;
    /**
     * The image frame defaults to opaque blue.
     */
    protected int drawIRRecCOlor = 0xff0000ff;
    protected int drawPointSize = 10;//辅助点大小
    protected int drawPointLineLength = 20;//辅助点外的线长
    protected boolean drawIRimageRect = true;//是否绘制边框
    protected int iRImageWith = 0;//红外图像宽
    protected int irImageHight = 0;//红外图像高
    protected int drawClickRec = 20;//点击边框
    protected IRObjType mDrawmode = IRObjType.None;
    protected boolean updataObj = false;//允许移动目标
    protected int drawMarkLength = 20;
    /**
     * Markers for the hottest and coldest points default to opaque red and opaque blue.
     */
    protected int maxTempColor = 0xffff0000;
    protected int minTempColor = 0xff0000ff;
    protected boolean showDrawObj = true;
    protected boolean lineXY; //是否绘制横的纵的测温线
    protected Paint paint;
    protected boolean showGPS;//是否显示GPS标签
    protected String gpsAddress;
    protected boolean showLock = true;
    protected boolean showTemp = true;
    protected boolean showSelectObjTemp = true;
    /**
     * When null, getDrawRect uses the image's display rectangle instead.
     */
    protected RectF drawRectF;//可绘制范围
    protected int mRange;
    protected float textSize = 30;
    protected Bitmap lockbmp;
    protected int gpsTextColor = 0xffffffff;
    protected Bitmap gpsbmp;
    protected boolean doubleLock = true;//是否允许解锁
    protected boolean drawName = true;//是否绘制名称
    protected boolean showGlobal = false;//是否显示全局测温
    protected int maxPointLength = 3;
    protected int maxLineLength = 3;
    protected int maxRectLength = 3;


    /**
     * Reports the updataObj flag, which setters in this class never change from false.
     */
    public boolean isUpdataObj() {
        return updataObj;
    }

    public BaseEditView(Context context) {
        super(context);
        initview();
    }

    /**
     * Runs from every constructor, so both bitmaps are ready before the first draw.
     */
    private void initview() {
        lockbmp = BitmapFactory
                .decodeResource(getResources(), R.drawable.drawobj_lock);
        gpsbmp = BitmapFactory
                .decodeResource(getResources(), R.drawable.gps_lan);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public BaseEditView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initview();
    }

    /**
     * The image shown, or null before one is set.
     */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // instanceof is false for a null drawable, so this also yields null for any drawable that
        // is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public int getiRImageWith() {
        return iRImageWith;
    }

    public void setiRImageSize(int w, int h) {
        // Width and height change together or not at all: setiRImageSize(-1, 240) keeps the old
        // size, while zero is accepted.
        if (w >= 0 && h >= 0) {
            iRImageWith = w;
            irImageHight = h;
        }
    }

    public int getIrImageHight() {
        return irImageHight;
    }

    public int getmRange() {
        return mRange;
    }

    public void setmRange(int mRange) {
        this.mRange = mRange;
    }

    protected RectF getDrawRect() {
        // Until drawRectF is set, this falls back to PhotoView's display rectangle, which follows
        // the current zoom and pan.
        return drawRectF == null ? getDisplayRect() : drawRectF;
    }

    /**
     * Events sent to the listener set with setOnOverDrawObjCallback.
     */
    public interface OnOverDrawObjCallback {//当目标编辑结束

        public void onDrawOver(IRDrawBaseObj obj);

        public void onClickObj(IRDrawBaseObj oldobj); //点击了对象

        public void onMoveObj(IRDrawBaseObj temp);//如果在移动状态

        public void onMoveOverObj(IRDrawBaseObj irobj);//移动结束
    }

    public void setOnOverDrawObjCallback(OnOverDrawObjCallback drawcall) {
        this._ondrawOverObj = drawcall;
    }

    /**
     * 设置绘制模式
     *
     * @param mode
     */
    public void setDrawMode(IRObjType mode) {
        // Only stored; mDrawmode starts as IRObjType.None.
        this.mDrawmode = mode;
    }

    public void setShowSelectObjTemp(boolean flag) {
        this.showSelectObjTemp = flag;
    }

    public IRObjType getDrawMode() {
        return mDrawmode;
    }

    public boolean isShowDrawObj() {
        return showDrawObj;
    }

    /**
     * 设置是否绘制标记
     *
     * @param showDrawObj
     */
    public void setShowDrawObj(boolean showDrawObj) {
        this.showDrawObj = showDrawObj;
    }

    public void setLindeMode(boolean mode) {
        // Stored in lineXY.
        lineXY = mode;
    }


    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public boolean isShowTemp() {
        return showTemp;
    }

    public void setShowTemp(boolean isShow) {
        this.showTemp = isShow;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public int getDrawIRobjColor() {
        return drawIRobjColor;
    }

    public void setDrawIRobjColor(int drawIRobjColor) {
        this.drawIRobjColor = drawIRobjColor;
    }

    public int getDrawIRobjSelectColor() {
        return drawIRobjSelectColor;
    }

    public void setDrawIRobjSelectColor(int drawIRobjSelectColor) {
        this.drawIRobjSelectColor = drawIRobjSelectColor;
    }

    public int getDrawIRRecCOlor() {
        return drawIRRecCOlor;
    }

    public void setDrawIRRecCOlor(int drawIRRecCOlor) {
        this.drawIRRecCOlor = drawIRRecCOlor;
    }

    public int getMaxTempColor() {
        return maxTempColor;
    }

    public void setMaxTempColor(int maxTempColor) {
        this.maxTempColor = maxTempColor;
    }

    public int getMinTempColor() {
        return minTempColor;
    }

    public void setMinTempColor(int minTempColor) {
        this.minTempColor = minTempColor;
    }

    public int getGpsTextColor() {
        return gpsTextColor;
    }

    public void setGpsTextColor(int gpsTextColor) {
        this.gpsTextColor = gpsTextColor;
    }

    public boolean isDoubleLock() {
        return doubleLock;
    }

    /**
     * 设置是否允许解锁
     *
     * @param doubleLock
     */
    public void setDoubleLock(boolean doubleLock) {
        this.doubleLock = doubleLock;
    }

    public boolean isShowGPS() {
        return showGPS;
    }

    public void setShowGPS(boolean showGPS) {
        this.showGPS = showGPS;
    }


    public boolean isShowGlobal() {
        return showGlobal;
    }

    public void setShowGlobal(boolean showGlobal) {
        this.showGlobal = showGlobal;
    }
}
