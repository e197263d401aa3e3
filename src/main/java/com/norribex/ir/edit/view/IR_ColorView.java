/*
 * Draws a colour bar from a table of RGB rows, with a max temperature label above it and a min
 * temperature label below it, and lets the user drag the bar to shift both temperatures together.
 * onSizeChanged reads the layout margins and measures the label text, and drawcolorBmp uses those
 * numbers to size the strip bitmap that onDraw paints. setColor supplies the table and setTemp the
 * temperatures; the strip gets its full size only after onSizeChanged has run. Touch handling
 * keeps a committed pair (maxTemp/minTemp) and a displayed pair (newmaxttemp/newminttemp), and it
 * reports drag results through OnColorPositionCallback.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_Tools;

public class IR_ColorView extends View
{
    /**
     * onPosition receives the raw pixel offset of the finger from where it went down, and onTemp
     * receives the shifted max and min pair.
     */
    public interface OnColorPositionCallback
    {
        void onPosition(float position);

        void onTemp(float maxtemp, float mintemp);
    }

    private int[][] selectcolortpye;

    /**
     * Gap in pixels between a label and the strip; it is also added to the label height to make
     * tempStrHight.
     */
    private int pandhight = 5;
    private int textHight;
    private int textsize = 5;
    private int tempStrWhith;
    private Paint paint;
    private String laststr = "";
    private Bitmap colorBmp;
    private OnColorPositionCallback oncallback;
    private float maxTemp;
    private float minTemp;
    private int tempStrHight;
    private int mrigth;
    private int mbottom;
    private int mleft;
    private int mtop;
    /**
     * The displayed temperatures, which change during a drag, while maxTemp/minTemp keep the
     * values the drag started from.
     */
    private float newmaxttemp;
    private float newminttemp;
    private float downX;
    private float downY;
    private int mRange;
    private boolean drawTemp = true;

    public IR_ColorView(Context context)
    {
        super(context);
        initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initview();
    }

    private void initview()
    {
        paint = new Paint();
        paint.setTextSize(textsize);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawimage(canvas, getHeight());
        super.onDraw(canvas);
    }

    private void drawimage(Canvas canvas, int hight)
    {
        if (colorBmp != null)
        {
            // The strip starts one label height plus the gap below the top margin; the max label's
            // baseline sits just above it at mtop + tempStrHight.
            canvas.drawBitmap(colorBmp, 0, mtop + tempStrHight + pandhight, null);
            if (drawTemp)
            {
                /** 最大温度 */
                String maxtemp = IR_Tools.tempToString(newmaxttemp, IRPrefsClass.getInstance().getTempUnit(),mRange);
                /** 最小温度 */
                String mintemp = IR_Tools.tempToString(newminttemp, IRPrefsClass.getInstance().getTempUnit(),mRange);
                /**  超出边界的情况 自动缩小文字大小*/
                String str = maxtemp.length() > mintemp.length() ? maxtemp : mintemp;
                // Text is sized from the longer of the two strings, so both labels fit within the
                // view width.
                autotextSize(str);
                canvas.drawText(maxtemp, 0, tempStrHight + mtop, paint);
                // The min label's baseline is the strip bottom plus the gap plus one text height,
                // so the label sits under the strip.
                canvas.drawText(mintemp, 0, tempStrHight + pandhight + colorBmp.getHeight() + textHight + mtop, paint);
            }
        }
    }

    /**
     * 获得色带bitmap文件
     *
     * @return Bitmap
     */
    private Bitmap getBitmap(int w, int h)
    {
        // The strip bitmap is freed both before and after rendering, so colorBmp is null once this
        // returns.
        if (colorBmp != null && (!colorBmp.isRecycled()))
        {
            colorBmp.recycle();
            colorBmp = null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // The strip gets the height left after two label heights, two gaps and the vertical
        // margins, e.g. 400 - (2*25 + 2*5 + 0 + 0) = 340.
        drawcolorBmp(w, h - ((tempStrHight * 2 + pandhight * 2) + mtop + mbottom));
        drawimage(canvas, h);
        if (colorBmp != null && (!colorBmp.isRecycled()))
        {
            colorBmp.recycle();
            colorBmp = null;
        }
        return bmp;
    }

    public void setColor(int[][] colorarr)
    {
        selectcolortpye = colorarr;
        // Before the first layout the view has no size, so the strip is built later in
        // onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0)
        {
            drawcolorBmp(getWidth(), getHeight() - ((tempStrHight * 2 + pandhight * 2) + mtop + mbottom));
            invalidate();
        }
    }

    /**
     * Both the committed and displayed pairs are reset, which discards any drag offset; range is
     * passed through to IR_Tools.tempToString for formatting.
     */
    public void setTemp(float maxTemp, float minTemp, int range)
    {
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        newmaxttemp = maxTemp;
        newminttemp = minTemp;
        this.mRange = range;
        invalidate();
    }

    /**
     * 画色带的bitmap
     *
     * @param w 宽度
     * @param h 高度
     */
    private void drawcolorBmp(int w, int h)
    {
        try
        {
            if (selectcolortpye != null)
            {
                int length = selectcolortpye.length;
                // A strip taller than it is wide is drawn with its colours running vertically,
                // otherwise horizontally.
                if (h > w)
                {
                    // 竖放的画
                    double ph = (length * 1.0) / h;
                    int[] colorarr = new int[h * w];
                    for (int i = 0; i < h; i++)
                    {
                        for (int j = 0; j < w; j++)
                        {
                            int colorindex = (int) (i * ph);
                            // Reversing the index puts the last table entry at the top: row 0
                            // gives 256 - 0 = 256, which is clamped to 255, and row 511 gives 256
                            // - 255 = 1.
                            colorindex = length - colorindex;
                            if (colorindex >= length)
                            {
                                colorindex = length - 1;
                            }
                            else if (colorindex < 0)
                            {
                                colorindex = 0;
                            }
                            int R = selectcolortpye[colorindex][0];
                            int G = selectcolortpye[colorindex][1];
                            int B = selectcolortpye[colorindex][2];
                            int color = Color.argb(255, R, G, B);
                            colorarr[i * w + j] = color;
                        }
                    }
                    if (colorBmp != null && (!colorBmp.isRecycled()))
                    {
                        colorBmp.recycle();
                    }
                    colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                    colorBmp.setPixels(colorarr, 0, w, 0, 0, w, h);
                }
                else
                {
                    //横放的画
                    double pw = (length * 1.0) / w;
                    int[] colorarr = new int[h * w];
                    for (int i = 0; i < h; i++)
                    {
                        for (int j = 0; j < w; j++)
                        {
                            int colorindex = (int) (j * pw);
                            colorindex = length - colorindex;
                            if (colorindex >= length)
                            {
                                colorindex = length - 1;
                            }
                            else if (colorindex < 0)
                            {
                                colorindex = 0;
                            }
                            int R = selectcolortpye[colorindex][0];
                            int G = selectcolortpye[colorindex][1];
                            int B = selectcolortpye[colorindex][2];
                            int color = Color.argb(255, R, G, B);
                            colorarr[i * w + j] = color;
                        }
                    }
                    // The bitmap is reused only while it is w by h; after a resize it is made anew.
                    if (colorBmp == null || colorBmp.getWidth() != w || colorBmp.getHeight() != h)
                    {
                        colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                    }
                    colorBmp.setPixels(colorarr, 0, w, 0, 0, w, h);
                }
            }
        }
        catch (Exception e)
        {
            // A failure, such as a negative size or a table row with fewer than three values, is
            // only logged, and the previous colorBmp is kept.
            Log.e("IR_ColorView", "色带绘制错误：" + e.getMessage());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The parent must supply MarginLayoutParams, or this cast throws a ClassCastException.
        ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        mrigth = vlp.rightMargin;
        mbottom = vlp.bottomMargin;
        mleft = vlp.leftMargin;
        mtop = vlp.topMargin;
        String maxtemp = IR_Tools.tempToString(newmaxttemp, IRPrefsClass.getInstance().getTempUnit(), mRange);
        autotextSize(maxtemp);
        Rect rect = new Rect();
        paint.getTextBounds(maxtemp, 0, maxtemp.length(), rect);
        textHight = rect.height();
        tempStrWhith = rect.width();
        // tempStrHight reserves the measured text height plus the gap, and it is reused for both
        // labels when sizing the strip.
        tempStrHight = rect.height() + pandhight;
        drawcolorBmp(w, h - ((tempStrHight * 2 + pandhight * 2) + mtop + mbottom));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The text size is grown one step at a time from 5 until the string's width reaches the view
     * width, then dropped by one, leaving the largest size that measured narrower. The work is
     * redone only when the string's length differs from the last one measured. With a zero width
     * the first check fails and the size ends at 4.
     */
    private void autotextSize(String str)
    {
        if (laststr.length() != str.length())
        {
            paint.setTextSize(textsize);
            Rect rect = new Rect();
            paint.getTextBounds(str, 0, str.length(), rect);
            if (rect.width() < getWidth())
            {
                textsize++;
                autotextSize(str);
            }
            else
            {
                textsize--;
                paint.setTextSize(textsize);
            }
            laststr = str;
            // textsize is reset so the next measurement starts from 5 again; the chosen size lives
            // only in paint.
            textsize = 5;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //获得按下坐标
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //手指松开时的坐标  重置
                maxTemp = newmaxttemp;
                minTemp = newminttemp;
                break;
            case MotionEvent.ACTION_MOVE:
                float sx = downX - event.getX();
                float sy = downY - event.getY();

                {
                    if (oncallback != null)
                    {
                        // A wide view uses horizontal movement and a tall view uses vertical
                        // movement.
                        if (getWidth() > getHeight())
                        {// 横放的时候
                            // Both temperatures move by a tenth of span/width per pixel: with max
                            // 100, min 20 and width 800, a 50 px drag to the left adds 50 * 0.1 /
                            // 10 = 0.5 to each.
                            float position = (maxTemp - minTemp) / getWidth();
                            newmaxttemp = (maxTemp + sx * position / 10);
                            newminttemp = (minTemp + sx * position / 10);
                            oncallback.onPosition(sx);
                            oncallback.onTemp(newmaxttemp, newminttemp);
                            invalidate();
                        }
                        else
                        {
                            float position = (maxTemp - minTemp) / getHeight();
                            newmaxttemp = (maxTemp + sy * position / 10);
                            newminttemp = (minTemp + sy * position / 10);
                            oncallback.onTemp(newmaxttemp, newminttemp);
                            oncallback.onPosition(sy);
                            invalidate();
                        }
                    }
                    break;
                }
        }

        // Every touch event is consumed, so a parent never receives them.
        return true;
    }

    /**
     * 当手指拨动色带时，更新图片中最大的温度
     *
     * @return float 最大温度值
     */
    public float getMaxTemp()
    {
        // This value changes only on setTemp or when a drag is released, not during the drag.
        return maxTemp;
    }

    /**
     * 当手指拨动色带时，更新图片中最小的温度
     *
     * @return float 最小温度值
     */
    public float getMinTemp()
    {
        return minTemp;
    }

    public void setOnColorPossitionCallback(OnColorPositionCallback callback)
    {
        oncallback = callback;
    }

    public boolean isDrawTemp()
    {
        return drawTemp;
    }

    public void setDrawTemp(boolean drawTemp)
    {
        // This does not call invalidate, so the change shows on the next redraw.
        this.drawTemp = drawTemp;
    }
}
