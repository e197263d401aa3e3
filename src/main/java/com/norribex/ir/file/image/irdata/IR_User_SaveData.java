/*
 * Holds the editor settings and markers that go into an IR file's user data. Each field has a
 * plain getter and setter that only copy the value, except versionCode, which can be set but not
 * read back here. Nothing checks ranges or consistency, so maxTemp may be set below minTemp and
 * the show flags may hold any byte. Unset fields keep Java defaults: zero, and null for the marker
 * list.
 */
package com.norribex.ir.file.image.irdata;

import com.norribex.ir.edit.view.IRDrawBaseObj;

import java.util.List;

/**
 * The user data saved with an IR file: the editor's settings (IR_UserBasic_Struct) and its
 * markers, as IR_UserData_tools writes and reads them.
 */
public class IR_User_SaveData {

	private short userColor;
	private short userImageType;
	/**
	 * Stored as plain ints with no unit conversion; whatever the caller sets is what it gets back.
	 */
	private int userLevel;
	private int userSpan;
	private float maxTemp;
	private float minTemp;
	private int versionCode;
	/**
	 * Bytes rather than booleans, so any value can be stored, not only 0 and 1.
	 */
	private byte showMax;
	private byte showMin;
	/**
	 * Floats kept exactly as given; nothing here limits them to the image bounds.
	 */
	private float irUserOfficeX;
	private float irUserOfficeY;
	private short showDataType;
	private List<IRDrawBaseObj> uerObj;

	public short getUserColor() {
		return userColor;
	}

	public void setUserColor(short userColor) {
		this.userColor = userColor;
	}

	public short getUserImageType() {
		return userImageType;
	}

	public void setUserImageType(short userImageType) {
		this.userImageType = userImageType;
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

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public byte getShowMax() {
		return showMax;
	}

	public void setShowMax(byte showMax) {
		this.showMax = showMax;
	}

	public byte getShowMin() {
		return showMin;
	}

	public void setShowMin(byte showMin) {
		this.showMin = showMin;
	}

	public float getIrUserOfficeX() {
		return irUserOfficeX;
	}

	public void setIrUserOfficeX(float irUserOfficeX) {
		this.irUserOfficeX = irUserOfficeX;
	}

	public float getIrUserOfficeY() {
		return irUserOfficeY;
	}

	public void setIrUserOfficeY(float irUserOfficeY) {
		this.irUserOfficeY = irUserOfficeY;
	}

	public short getShowDataType() {
		return showDataType;
	}

	public void setShowDataType(short showDataType) {
		this.showDataType = showDataType;
	}

	/**
	 * Null until setUerObj is called.
	 */
	public List<IRDrawBaseObj> getUerObj() {
		return uerObj;
	}

	/**
	 * Stored by reference: later changes to the list are seen through getUerObj, and null is
	 * accepted.
	 */
	public void setUerObj(List<IRDrawBaseObj> uerObj) {
		this.uerObj = uerObj;
	}
}
