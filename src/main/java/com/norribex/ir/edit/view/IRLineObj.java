/*
 * Models a straight measurement line between a start and an end point, with a hit test, a list of
 * points sampled along it, and conversion to and from the binary record held in lineobj.
 * isContainsPoint decides whether a touch hit the start handle, the end handle or the body, and
 * stores the answer in _pointRect; setLine also sets _pointRect, to the end handle. getAllPoint
 * rebuilds the inherited allpoint list from pooled PointF objects, then defers to the base class.
 * getBytes and setBytes pass position, lock state and the shared temperature object's flags and
 * values through the same record, and both finish in the base class.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.struct.IR_Line_Struct;
import com.norribex.ir.file.image.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRLineObj extends IRDrawBaseObj{

	private float startX;
	
	private float startY;
	
	private float endX;
	
	private float endY;
	
	/**
	 * One record instance shared by getBytes, which fills it, and setBytes, which parses into it.
	 */
	private IR_Line_Struct lineobj;
	
	
	
	/**
	 * These four hold a snapshot of the endpoints taken at each hit test; later setter calls leave
	 * them unchanged.
	 */
	private	float mouthDownStartX;
	
	private	float mouthDownStartY;
	
	private	float mouthDownEndX;
	
	private	float mouthDownEndY;
	
	public IRLineObj() {
		type=IRObjType.Line;
		lineobj=new IR_Line_Struct();
		listpoint = new ArrayList<PointF>();
	}
	
	
	/**
	 * Replaces both endpoints and marks the end handle as active, the same value the hit test
	 * gives for a touch near (endX, endY).
	 */
	public void setLine(float startX, float startY, float endX, float endY) {
		
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		
		_pointRect=PointRect.Point2;
	}
	
	
	public float getStartX() {
		return startX;
	}



	public void setStartX(float startX) {
		this.startX = startX;
	}



	public float getStartY() {
		return startY;
	}



	public void setStartY(float startY) {
		this.startY = startY;
	}



	public float getEndX() {
		return endX;
	}



	public void setEndX(float endX) {
		this.endX = endX;
	}



	public float getEndY() {
		return endY;
	}



	public void setEndY(float endY) {
		this.endY = endY;
	}



	public float getMouthDownStartX() {
		return mouthDownStartX;
	}




	public float getMouthDownStartY() {
		return mouthDownStartY;
	}




	public float getMouthDownEndX() {
		return mouthDownEndX;
	}




	public float getMouthDownEndY() {
		return mouthDownEndY;
	}


	/**
	 * Tests the start circle first, then the end circle, both with radius recsize, then a band
	 * around the line. On a line shorter than two radii, a touch inside both circles resolves to
	 * Point1. A miss sets None and returns false.
	 */
	@Override
	public boolean isContainsPoint(int x, int y) {
		
		boolean flag=false;
		
		Path ObjPath;
		
		mouthDownStartX=startX;
		mouthDownStartY=startY;
		mouthDownEndX=endX;
		mouthDownEndY=endY;
		
		
		float newstartX=startX;
		float newstartY=startY;
		float newendX=endX;
		float newendY=endY;
		
		Path path1=new Path();
		path1.addCircle(startX, startY, recsize, Path.Direction.CW);
		
		if(isContainsPoint(path1, x, y)){
			
			_pointRect=PointRect.Point1;
			
			flag=true;
			
		}else {
			
			Path path2=new Path();
			
			path2.addCircle(endX, endY, recsize, Path.Direction.CW);
			
			if(isContainsPoint(path2, x, y)){
				
				_pointRect=PointRect.Point2;
				
				flag=true;
				
			}else {
				
				ObjPath = new Path();
				
				Path path=lineToRect(newstartX,newstartY,newendX, newendY);
				
				ObjPath.addPath(path);
				
				if(isContainsPoint(ObjPath, x, y)){
					
					_pointRect=PointRect.Move;
					
					flag=true;
					
				}else {
					
					_pointRect=PointRect.None;
					
				}
				
			}

			
		}
		
		// The base hit test runs after _pointRect is set; its return value is ignored and flag
		// alone decides the result.
		super.isContainsPoint(x, y);
		
		return flag;
	}

	/**
	 * Pool of PointF objects reused by getAllPoint. It only grows, and allpoint holds the same
	 * instances, so a list returned earlier changes when getAllPoint runs again.
	 */
	private List<PointF> listpoint;
	
	
	
	@Override
	public List<PointF> getAllPoint() {
		
		if(allpoint==null){
			allpoint=new ArrayList<PointF>();
		}
		
		allpoint.clear();
		
		float x1=startX;
		float y1=startY;
		float x2=endX;
		float y2=endY;
		
		int length=0;
		
		
		// Steps one unit along whichever axis spans more. Example: (0,0) to (4,2) has dx 4 > dy 2,
		// so k is 0.5, t runs 0..4, and y comes out as 0, 0.5, 1, 1.5, 2, giving five points.
		if(Math.abs(x2-x1)>Math.abs(y2-y1)){
			double k = 0;
			if(x2-x1!=0){
				k = (double)(y2-y1)/(x2-x1);
			}
			
			float minx = Math.min(x1,x2);
			float maxx = Math.max(x1,x2);

			
			// t starts at the smaller coordinate, so samples run in increasing order whichever end
			// is the start; a fractional minimum gives fractional steps such as 0.5, 1.5.
			for(float t = minx;t<=maxx;t++){
				float pt_y = (float)((t - x1)*k + y1);
				
				PointF point;
				
				// Reuses the pooled point at this position if there is one, otherwise grows the
				// pool by one.
				if(listpoint.size()>length){
				
					point=listpoint.get(length);
				
				}else {
					
					point=new PointF();
					
					listpoint.add(point);
					
				}
				
				point.x=t;
				point.y=pt_y;
				
				allpoint.add(point);
				length++;
			}
		}else{
			// Also taken when both spans are equal, including a zero-length line: with start equal
			// to end, k stays 0 and the loop yields the single point (x1, y1).
			double k = 0;
			if(y2-y1!=0){
				k = (double)(x2-x1)/(y2-y1);
			}
			
			float minx = Math.min(y1,y2);
			float maxx = Math.max(y1,y2);
			
			for(float t = minx;t<=maxx;t++){
				float pt_x = (float)((t - y1)*k+ x1);
				
				PointF point;
				
				if(listpoint.size()>length){
				
					point=listpoint.get(length);
				
				}else {
					
					point=new PointF();
					
					listpoint.add(point);
					
				}
				
				point.x=pt_x;
				point.y=t;
				
				allpoint.add(point);
				length++;
			}
		}
		
		
		return super.getAllPoint();
	}


	/**
	 * Builds a closed four-sided outline by shifting each endpoint by (+sx, -sy) and (-sx, +sy).
	 * sx and sy are at most recsize in size and depend on the line angle; the corners are
	 * truncated to int.
	 */
	private Path lineToRect(float newstartX, float newstartY, float newendX,float newendY) {
		
		Path path = new Path();
		
		float with = newendX - newstartX;
		
		float hight = newendY - newstartY;

		double tana = Math.atan2(hight, with);
		

		double sx = recsize*Math.cos(1-tana);

		double sy = recsize*Math.sin(1-tana);
		

		int x1 = (int)(newstartX - sx);
		
		int y1 = (int)(newstartY + sy);

		
		int wx1 = (int)(newstartX + sx);
		
		int wy1 = (int)(newstartY - sy);
		

		int x2 = (int)(newendX - sx);
		
		int y2 = (int)(newendY + sy);

		
		int wx2 = (int)(newendX + sx);
		
		int wy2 = (int)(newendY - sy);
		
		path.moveTo(x1, y1);
		
		path.lineTo(wx1, wy1);
		
		path.lineTo(wx2, wy2);
		
		path.lineTo(x2, y2);
		
		path.close();
		
		
		return path;
	}
	
	
	
	/**
	 * Endpoints are written with officeX and officeY added, and each boolean is stored as 1 or 0.
	 */
	@Override
	public byte[] getBytes() {
	
		if(objbyte==null){
			objbyte=new byte[10];
		}
		
		lineobj.ID.set(index);
		
		lineobj.Lock.set((isLock()==true?(byte)1:0));
		
		lineobj.StartPointX.set(startX+officeX);
		lineobj.StartPointY.set(startY+officeY);
		
		lineobj.EndPointX.set(endX+officeX);
		lineobj.EndPointY.set(endY+officeY);
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		lineobj.ShowMax.set((short) (byte)(tempobj.isShowMaxTemp()==true?1:0));
		lineobj.ShowMin.set((short) (byte)(tempobj.isShowMinTemp()==true?1:0));
		lineobj.ShowAvg.set((short) (byte)(tempobj.isShowAvgTemp()==true?1:0));
		lineobj.ShowMark.set((short) (byte)(tempobj.isShowMark()==true?1:0));
		
		lineobj.MaxTemp.set(tempobj.getMaxTemp());
		lineobj.MinTemp.set(tempobj.getMinTemp());
		lineobj.AvgTemp.set(tempobj.getAvgTemp());
		
		lineobj.Eess.set(tempobj.getEess());
		
		lineobj.Dist.set(tempobj.getDist());
		
		lineobj.Offset.set(tempobj.getOffset());
		
		ByteBuffer buff=lineobj.ANStruct();
		
		// Rewinds the buffer to its start before bufftoByte copies it out.
		buff.position(0);
		
		objbyte=IR_UserData_tools.bufftoByte(buff);
		
		return super.getBytes();
	}


	public int getByteSize() {
		return lineobj.size();
	}


	/**
	 * Lock and the four show flags read as true only for a stored value of exactly 1; any other
	 * value reads as false.
	 */
	@Override
	public void setBytes(byte[] bytes) {
		
		lineobj.UnStruct(bytes);
		
		index=lineobj.ID.get();
		
		setLock(lineobj.Lock.get()==(byte)1);
		
		startX=lineobj.StartPointX.get();
		startY=lineobj.StartPointY.get();
		
		endX=lineobj.EndPointX.get();
		endY=lineobj.EndPointY.get();
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		
		tempobj.setShowMaxTemp(lineobj.ShowMax.get()==(short)1);
		tempobj.setShowMinTemp(lineobj.ShowMin.get()==(short)1);
		tempobj.setShowAvg(lineobj.ShowAvg.get()==(short)1);
		tempobj.setShowMark(lineobj.ShowMark.get()==(short)1);
		
		
		tempobj.setMaxTemp(lineobj.MaxTemp.get());
		tempobj.setMinTemp(lineobj.MinTemp.get());
		tempobj.setAvgTemp(lineobj.AvgTemp.get());
		
		tempobj.setEess((int)lineobj.Eess.get());
		
		tempobj.setDist(lineobj.Dist.get());
		
		tempobj.setOffset((int)lineobj.Offset.get());
		super.setBytes(bytes);
	}




}
