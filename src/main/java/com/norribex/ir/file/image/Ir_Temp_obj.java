package com.norribex.ir.file.image;

import android.graphics.PointF;

/**
 * The measurement of one marker: its temperatures and where the extremes lie, the parameters saved
 * with it (emissivity, distance, offset) and which values are shown. The show flags start true,
 * since IREditView draws a marker's values only when they are set.
 */
public class Ir_Temp_obj {

	/**
	 * Temperatures read 0 until set; nothing tells a real 0 from an unset value.
	 */
	private float maxTemp;
	private float minTemp;
	private float avgTemp;
	/**
	 * Both points are null until set.
	 */
	private PointF maxTempPoint;
	private PointF minTempPoint;
	/**
	 * These are the parameters saved with the marker, kept as given.
	 */
	private int eess;
	private float dist;
	private int offset;
	private boolean showMaxTemp = true;
	private boolean showMinTemp = true;
	private boolean showAvg = true;
	private boolean showMark = true;

	public float getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(float maxTemp) {
		this.maxTemp = maxTemp;
	}

	public float getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(float minTemp) {
		this.minTemp = minTemp;
	}

	public float getAvgTemp() {
		return avgTemp;
	}

	public void setAvgTemp(float avgTemp) {
		this.avgTemp = avgTemp;
	}

	/**
	 * Returns the stored PointF itself, so changing it moves the marker's point.
	 */
	public PointF getMaxTempPoint() {
		return maxTempPoint;
	}

	public void setMaxTempPoint(PointF maxTempPoint) {
		this.maxTempPoint = maxTempPoint;
	}

	public PointF getMinTempPoint() {
		return minTempPoint;
	}

	public void setMinTempPoint(PointF minTempPoint) {
		this.minTempPoint = minTempPoint;
	}

	public int getEess() {
		return eess;
	}

	public void setEess(int eess) {
		this.eess = eess;
	}

	public float getDist() {
		return dist;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isShowMaxTemp() {
		return showMaxTemp;
	}

	public void setShowMaxTemp(boolean showMaxTemp) {
		this.showMaxTemp = showMaxTemp;
	}

	public boolean isShowMinTemp() {
		return showMinTemp;
	}

	public void setShowMinTemp(boolean showMinTemp) {
		this.showMinTemp = showMinTemp;
	}

	/**
	 * The getter says AvgTemp and the setter says Avg; both use showAvg.
	 */
	public boolean isShowAvgTemp() {
		return showAvg;
	}

	public void setShowAvg(boolean showAvg) {
		this.showAvg = showAvg;
	}

	public boolean isShowMark() {
		return showMark;
	}

	public void setShowMark(boolean showMark) {
		this.showMark = showMark;
	}
}
