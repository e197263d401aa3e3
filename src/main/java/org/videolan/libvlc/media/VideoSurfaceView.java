/*
 * SurfaceView that hands its Surface to video output and computes where a 640 by 480 frame lands
 * inside it. On each surfaceChanged it stores the new size, calls the ViewChanged hook for
 * subclasses, then recomputes videoShowRecth. getVideoShowRect returns that same object, updated
 * in place.
 */
package org.videolan.libvlc.media;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvonex.Tools.log;

/**
 * This class handles Surface to draw the video into.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/** Used for debugging */
	final static String TAG = "VideoSurfaceView";
	float videoW = 640;// 视频宽度
	float videoH = 480;// 视频高度
	private RectF videoShowRecth;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Read only in possRect, so setVideoViewTop affects the rectangle from the next surfaceChanged
	 * on.
	 */
	private int videoViewTop;// 视频高度显示不全的顶部距离
	private float mWidth;
	private float mHeight;

	public VideoSurfaceView(Context context) {
		super(context);
		initview();
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	private void initview() {
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		videoShowRecth = new RectF();
		mWidth = mHeight = 1;
	}

	/**
	 * 设置视频窗口的居顶部距离，用以计算剪裁
	 * 
	 * @param top
	 */
	public void setVideoViewTop(int top) {
		videoViewTop = top;
	}

	public Surface getNativeSurface() {
		return getHolder().getSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		ViewChanged(width, height);
		possRect();
	}

	/**
	 * 当View 改变时，回调
	 * 
	 * @param w
	 * @param h
	 */
	public void ViewChanged(int w, int h) {
	}

	private void possRect() {
		float H, W;
		// Portrait fills the width and landscape fills the height, keeping 4:3. For example, 1080
		// by 1920 gives 1080 by 810 with top 555 minus videoViewTop, and 1920 by 1080 gives 1440
		// by 1080 with left 240.
		if (viewWidth < viewHeight) {
			float vpx = viewWidth / videoW;
			H = vpx * videoH;
			W = viewWidth;
		} else {
			float vpx = viewHeight / videoH;
			W = vpx * videoW;
			H = viewHeight;
		}
		videoShowRecth.left = (viewWidth - W) / 2;
		videoShowRecth.top = (viewHeight - H) / 2 - videoViewTop;
		videoShowRecth.right = videoShowRecth.left + W;
		videoShowRecth.bottom = videoShowRecth.top + H;
		log.e("W:" + viewWidth + "," + viewHeight + "=>" + getLeft() + "," + getTop());
		log.e("显示区域：" + videoShowRecth);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int type = SurfaceHolder.SURFACE_TYPE_GPU;
		holder.setType(type);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public RectF getVideoShowRect() {
		return videoShowRecth;
	}
}
