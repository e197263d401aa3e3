/*
 * Models a rectangular measurement area whose left, top, right and bottom may be stored in either
 * order; getRect and getAllPoint put them in order. isContainsPoint records the touched corner
 * handle or the body in _pointRect, getAllPoint lists one pooled point per unit step inside the
 * box, and getBytes and setBytes pass geometry, lock state and shared temperature settings through
 * the record in recobj. The second constructor lets the same geometry carry another IRObjType.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.struct.IR_Rect_Struct;
import com.norribex.ir.file.image.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRRectObj extends IRDrawBaseObj{

	private float left;
	
	private float top;
	
	private float right;
	
	private float bottom;
	
	private IR_Rect_Struct recobj;
	
	
	
	

	public IRRectObj() {
		
		type=IRObjType.Rect;
		
		recobj=new IR_Rect_Struct();
		
		listpoint = new ArrayList<PointF>();
	}
	
	
	/**
	 * Same as the default constructor, but the caller chooses the type.
	 */
	public IRRectObj(IRObjType type) {
		
		this.type=type;
		
		recobj=new IR_Rect_Struct();
		
		listpoint = new ArrayList<PointF>();
	}

	
	/**
	 * These four hold a snapshot of the edges taken at each hit test.
	 */
	private float mouthDwonleft;
	
	private float mouthDwontop;
	
	private float mouthDwonright;
	
	private float mouthDwonbottom;
	
	
	/**
	 * Marks the (right, bottom) handle as active, which the hit test calls Point4.
	 */
	public void setRect(float left, float top, float right, float bottom){
		
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		
		_pointRect=PointRect.Point4;
	}
	
	
	
	public float getLeft() {
		return left;
	}



	public void setLeft(float left) {
		this.left = left;
	}



	public float getTop() {
		return top;
	}



	public void setTop(float top) {
		this.top = top;
	}



	public float getRight() {
		return right;
	}



	public void setRight(float right) {
		this.right = right;
	}



	public float getBottom() {
		return bottom;
	}



	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
	
	
	/**
	 * Uses absolute values so width and height don't depend on the order of the edges.
	 */
	public float getWidth(){
		
		return Math.abs(left-right);
		
	}
	
	
	public float getHight(){
		
		return Math.abs(top-bottom);
		
	}
	
	
	/**
	 * Truncates each edge to int and swaps so that left <= right and top <= bottom. Example: left
	 * 10.7 and right 3.2 give a span from 3 to 10.
	 */
	public RectF getRect(){
		
		
		int nleft = (int)left;
		int ntop  = (int)top;
		int nright = (int)right;
		int nbuttom = (int)bottom;
		
		
		if(left > right){
			nleft  = (int)right;
			nright = (int)left;
		}
		if(top > bottom){
			ntop    = (int)bottom;
			nbuttom = (int)top;
		}
		
		
		
		
		return new RectF(nleft,ntop,nright,nbuttom);
		
	}
	
	
	public float getMouthDwonleft() {
		return mouthDwonleft;
	}




	public float getMouthDwontop() {
		return mouthDwontop;
	}




	public float getMouthDwonright() {
		return mouthDwonright;
	}




	public float getMouthDwonbottom() {
		return mouthDwonbottom;
	}




	/**
	 * Tries corner circles of radius recsize in this order: (left,top) Point1, (right,top) Point2,
	 * (left,bottom) Point3, (right,bottom) Point4. On a small box where circles overlap, the
	 * earlier corner wins; the interior is tested for Move only after all four miss.
	 */
	@Override
	public boolean isContainsPoint(int x, int y) {
		
		mouthDwonleft=left;
		mouthDwontop=top;
		mouthDwonright=right;
		mouthDwonbottom=bottom;
		
		boolean flag=false;
		
		Path path1=new Path();
		
		path1.addCircle(left, top, recsize, Path.Direction.CW);
		
		if(isContainsPoint(path1, x, y)){
		
			_pointRect=PointRect.Point1;
			flag=true;
		
		}else {
			
			Path path2=new Path();
			
			path2.addCircle(right, top, recsize, Path.Direction.CW);
			
			if(isContainsPoint(path2, x, y)){
				
				_pointRect=PointRect.Point2;
				flag=true;
				
			}else {
				
				Path path3=new Path();
				
				path3.addCircle(left, bottom, recsize, Path.Direction.CW);
				
				if(isContainsPoint(path3, x, y)){
					
					_pointRect=PointRect.Point3;
					flag=true;
					
				}else {
					
					Path path4=new Path();
					
					path4.addCircle(right, bottom, recsize, Path.Direction.CW);
					
					if(isContainsPoint(path4, x, y)){
						
						_pointRect=PointRect.Point4;
						flag=true;
						
					}else {
						
						// Traces the outline from the edges as stored, not from their ordered
						// form.
						Path ObjPath=new Path();
						
						ObjPath.moveTo(left, top);
						ObjPath.lineTo(right, top);
						ObjPath.lineTo(right, bottom);
						ObjPath.lineTo(left, bottom);
						ObjPath.close();
						
						
						if(isContainsPoint(ObjPath, x, y)){
						
							flag=true;
							_pointRect=PointRect.Move;
							
						}else {
							
							_pointRect=PointRect.None;
							
						}
						
					}
				}
			}
		}
		
		// Runs after _pointRect is set; its result is ignored.
		super.isContainsPoint(x, y);
		
		return flag;
	}
	
	
	
	/**
	 * Pool of PointF objects reused by getAllPoint; allpoint holds the same instances, so an
	 * earlier result changes on the next call.
	 */
	private List<PointF> listpoint;
	
	
	@Override
	public List<PointF> getAllPoint() {
		
		
		if(allpoint==null){
			allpoint=new ArrayList<PointF>();
		}
		
		allpoint.clear();
		
		float nleft = left;
		float ntop  = top;
		float nright = right;
		float nbuttom = bottom;
		
		
		if(left > right){
			nleft = right;
			nright = left;
		}
		if(top > bottom){
			ntop = bottom;
			nbuttom = top;
		}
		
		int length=0;

		
		// Rows go top to bottom and columns left to right, one unit apart. Example: a box from
		// (0,0) to (2,1) gives 3 × 2 = 6 points. A zero width or height still gives one column or
		// row, and the pool grows to the largest count seen.
		for (float i=ntop;i<=nbuttom;i++) {
			for (float j=nleft;j<=nright;j++) {
				
				PointF point;
				
				
				// Reuses the pooled point at this position if there is one, otherwise adds a new
				// one.
				if(listpoint.size()>length){
					

					point=listpoint.get(length);
				
				}else {

					point=new PointF();
					
					listpoint.add(point);
					
				}
				
				point.x=j;
				point.y=i;
				
				allpoint.add(point);
				
				length++;

			}
			
			
		}

		
		return super.getAllPoint();
	}
	

	private Path lineToRect(int newstartX, int newstartY, int newendX,int newendY) {
		
		Path path = new Path();
		
		int with = newendX - newstartX;
		
		int hight = newendY - newstartY;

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
	 * Edges are written with officeX or officeY added, and each boolean is stored as 1 or 0.
	 */
	@Override
	public byte[] getBytes() {
	
		if(objbyte==null){
			objbyte=new byte[10];
		}
		
		recobj.ID.set(index);
		
		recobj.Lock.set((isLock()==true?(byte)1:0));
		
		recobj.Left.set(left+officeX);
		recobj.Top.set(top+officeY);
		
		recobj.Right.set(right+officeX);
		recobj.Bottom.set(bottom+officeY);
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		recobj.ShowMax.set((short) (byte)(tempobj.isShowMaxTemp()==true?1:0));
		recobj.ShowMin.set((short) (byte)(tempobj.isShowMinTemp()==true?1:0));
		recobj.ShowAvg.set((short) (byte)(tempobj.isShowAvgTemp()==true?1:0));
		recobj.ShowMark.set((short) (byte)(tempobj.isShowMark()==true?1:0));
		
		recobj.MaxTemp.set(tempobj.getMaxTemp());
		recobj.MinTemp.set(tempobj.getMinTemp());
		recobj.AvgTemp.set(tempobj.getAvgTemp());
		
		recobj.Eess.set(tempobj.getEess());
		
		recobj.Dist.set(tempobj.getDist());
		
		recobj.Offset.set(tempobj.getOffset());
		
		ByteBuffer buff=recobj.ANStruct();
		
		// Rewinds the buffer to its start before bufftoByte copies it out.
		buff.position(0);
		
		objbyte=IR_UserData_tools.bufftoByte(buff);
		
		return super.getBytes();
	}


	public int getByteSize() {
		return recobj.size();
	}


	/**
	 * Lock and the show flags read as true only for a stored value of exactly 1; edges are kept in
	 * whatever order they were stored.
	 */
	@Override
	public void setBytes(byte[] bytes) {
		
		recobj.UnStruct(bytes);
		
		index=recobj.ID.get();
		
		setLock(recobj.Lock.get()==(byte)1);
		
		left=recobj.Left.get();
		top=recobj.Top.get();
		
		right=recobj.Right.get();
		bottom=recobj.Bottom.get();
		
		
		Ir_Temp_obj tempobj=getTempobj();
		
		
		tempobj.setShowMaxTemp(recobj.ShowMax.get()==(short)1);
		tempobj.setShowMinTemp(recobj.ShowMin.get()==(short)1);
		tempobj.setShowAvg(recobj.ShowAvg.get()==(short)1);
		tempobj.setShowMark(recobj.ShowMark.get()==(short)1);
		
		
		tempobj.setMaxTemp(recobj.MaxTemp.get());
		tempobj.setMinTemp(recobj.MinTemp.get());
		tempobj.setAvgTemp(recobj.AvgTemp.get());
		
		tempobj.setEess((int) recobj.Eess.get());
		
		tempobj.setDist(recobj.Dist.get());
		
		tempobj.setOffset((int)recobj.Offset.get());
		
		super.setBytes(bytes);
		
	}

	
}
