/*
 * Models a single measurement point: a hit test within recsize of it, a one-element point list,
 * and conversion through the record in pintstruct. Its temperature is stored in the
 * average-temperature slot of the shared temp object, both when getBytes writes it and when
 * setBytes reads it back.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.struct.IR_Point_Struct;
import com.norribex.ir.file.image.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRPointObj extends IRDrawBaseObj{

	private float pointX;
	
	private float pointY;
	
	private IR_Point_Struct pintstruct;
	
	private float mouthDownx;
	
	private float mouthDowny;
	

	public IRPointObj() {
		
		type=IRObjType.Point;
		
		pintstruct=new IR_Point_Struct();
		
	}
	
	public void setPoint(float x,float y){
		
		pointX=x;
		pointY=y;
		
	}

	
	
	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPointY() {
		return pointY;
	}

	public void setPointY(float pointY) {
		this.pointY = pointY;
	}

	
	public float getMouthDownx() {
		return mouthDownx;
	}


	public float getMouthDowny() {
		return mouthDowny;
	}


	/**
	 * The whole target is one circle, so any hit means Move; mouthDownx and mouthDowny capture the
	 * position as it was when the test ran.
	 */
	@Override
	public boolean isContainsPoint(int x, int y) {
		
		boolean flag=false;
		
		mouthDownx=pointX;
		mouthDowny=pointY;
		
		Path path1=new Path();
		
		path1.addCircle(pointX, pointY, recsize, Path.Direction.CW);
		
		if(isContainsPoint(path1, x, y)){
			
			_pointRect=PointRect.Move;
			
			flag=true;
			
		}else {
			
			_pointRect=PointRect.None;
		
		}
		
		// Runs after _pointRect is set; its result is ignored.
		super.isContainsPoint(x, y);
		
		
		return flag;
	}
	
	
	

	@Override
	public List<PointF> getAllPoint() {

		if(allpoint==null){
			allpoint=new ArrayList<PointF>();
		}
		
		allpoint.clear();
		
		// Creates a new PointF on each call, unlike the line and rectangle shapes, which pool
		// theirs.
		allpoint.add(new PointF(pointX, pointY));
		
		return super.getAllPoint();
	}

	@Override
	public byte[] getBytes() {
	
		if(objbyte==null){
			objbyte=new byte[10];
		}
		
		pintstruct.ID.set(index);
		
		pintstruct.Lock.set((short) (byte)(isLock()==true?1:0));
		
		pintstruct.PointX.set(pointX+officeX);
		pintstruct.PointY.set(pointY+officeY);
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		// ShowPoint and Temp come from the average flag and value, and setBytes maps them back the
		// same way; the max, min and mark settings are not written for a point.
		pintstruct.ShowPoint.set((short) (byte)(tempobj.isShowAvgTemp()==true?1:0));
		
		pintstruct.Temp.set(tempobj.getAvgTemp());
		
		pintstruct.Eess.set(tempobj.getEess());
		
		pintstruct.Dist.set(tempobj.getDist());
		
		pintstruct.Offset.set(tempobj.getOffset());
		
		
		ByteBuffer buff=pintstruct.ANStruct();
		buff.position(0);
		objbyte=IR_UserData_tools.bufftoByte(buff);
		
		return super.getBytes();
	}

	public int getByteSize() {
		return pintstruct.size();
	}

	@Override
	public void setBytes(byte[] bytes) {
		
		pintstruct.UnStruct(bytes);
		
		index=pintstruct.ID.get();
		
		// Lock is true only when the stored value is exactly 1.
		setLock(pintstruct.Lock.get()==(byte)1);
		
		pointX=pintstruct.PointX.get();
		pointY=pintstruct.PointY.get();
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		tempobj.setAvgTemp(pintstruct.Temp.get());
		
		tempobj.setShowAvg(pintstruct.ShowPoint.get()==(short)1);
		
		tempobj.setEess((int) pintstruct.Eess.get());
		
		tempobj.setDist(pintstruct.Dist.get());
		
		tempobj.setOffset((int)pintstruct.Offset.get());
		
		super.setBytes(bytes);
	}

	
	
}
