/*
 * Keeps the point, line and rectangle markers drawn over an image and lets the user create,
 * select, drag, reshape and lock them by touch. Each touch is first converted from view
 * coordinates into image pixel coordinates, so stored coordinates are in image pixels bounded by
 * iRImageWith and irImageHight. A down event either creates an object in the current mDrawmode
 * through AddDrawObj or hit-tests existing ones through containsObj, move events reshape the
 * selection through possSelectObj, and the up event reports a click, lock toggle, move or finished
 * drawing to _ondrawOverObj and returns mDrawmode to None. The selection, the saved down positions
 * and the tap timer carry state between these steps, so they rely on events arriving in down,
 * move, up order.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvonex.Tools.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PossIRImagData extends BaseEditView implements PhotoViewAttacher.OnPhotoTapListener,
		PhotoViewAttacher.OnViewTapListener {

	/**
	 * Object being edited; null means no selection, and while it is non-null dispatchTouchEvent
	 * consumes events instead of passing them to the superclass.
	 */
	protected IRDrawBaseObj selectobj;
	protected List<IRPointObj> irPoitList;
	protected List<IRLineObj> irLineList;
	/**
	 * AddDrawObj inserts a Global rectangle at index 0 of irRectList, and the rect limit check
	 * looks only at index 0 for it.
	 */
	protected List<IRRectObj> irRectList;

	/**
	 * Incremented for every object passed to AddDrawObj, rejected ones included, so keys are
	 * unique but may have gaps.
	 */
	private int keyid = 0;

	/**
	 * Image-pixel position of the down event, used by possSelectObj as the origin of the drag
	 * offset; reset to 0 when a new object is being drawn.
	 */
	private float mouthDownX, mouthDownY;

	/**
	 * Raw view position of the last down event, used to measure finger travel in view pixels.
	 */
	private float TothDownX, TothDownY;

	/**
	 * Largest single-axis travel in view pixels since the down event; under 10 the up event counts
	 * as a tap.
	 */
	private float mouthMoveLength;

	/**
	 * Time of the previous tap's up event in milliseconds, compared against by the next tap for
	 * double-tap detection.
	 */
	private long mouthdownTime = 0;

	/**
	 * Double-tap window in milliseconds, and also the delay before a single tap is reported.
	 */
	private int doublelickTIme = 200;

	/**
	 * 1 while a first tap is pending, 0 after a double tap has been handled.
	 */
	private int doublecount = 0;
	private Timer timer;

	public PossIRImagData(Context context) {
		super(context);
		initview();
	}

	public PossIRImagData(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public PossIRImagData(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	private void initview() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		irPoitList = new ArrayList<IRPointObj>();
		irLineList = new ArrayList<IRLineObj>();
		irRectList = new ArrayList<IRRectObj>();
	}

	private void addtestData() {
		IRPointObj point = new IRPointObj();
		point.setPoint(40, 50);
		IRLineObj line = new IRLineObj();
		line.setLine(20, 20, 50, 20);
		AddDrawObj(line);
		IRRectObj rec = new IRRectObj();
		rec.setRect(10, 10, 60, 60);

	}

	/**
	 * Scales recsize by the image width over 80, assigns a new key, and appends the object to the
	 * list for its type unless that list is full; a limit of 0 or less means unlimited. For
	 * example, with iRImageWith 160 a recsize of 6 becomes 12. Returns true only when appended.
	 * When false is returned and no drawing mode is active, onDrawOver is called with the object.
	 */
	public boolean AddDrawObj(IRDrawBaseObj obj) {
		try {
			float zoomsize=iRImageWith/80f;
			obj.setRecsize(obj.getRecsize()*zoomsize);
			keyid++;
			obj.setKey(keyid);
			boolean isadd=false;
			switch (obj.type) {
			case Point:
				if (maxPointLength>0&&irPoitList.size() >= maxPointLength) {
					
				} else {
					obj.setName(getPointNameIndex());
					irPoitList.add((IRPointObj) obj);
					isadd=true;
				}
				break;
			case Line:
				if (maxLineLength>0&&irLineList.size() >= maxLineLength) {
					
				} else {
					obj.setName(getLineNameIndex());
					irLineList.add((IRLineObj) obj);
					isadd=true;
				}
				break;
			case Rect:
				// the global area sits at index 0 and does not count against the limit
				int globallength=0;
				if(irRectList.size()>0&&irRectList.get(0).type==IRObjType.Global)
					globallength=1;
				// With maxRectLength 3 and a Global at index 0, the list holds 4 entries before
				// new rectangles are rejected.
				if (maxRectLength>0&&irRectList.size() >= maxRectLength+globallength) {
					
				} else {
					obj.setName(getRecteNameIndex());
					irRectList.add((IRRectObj) obj);
					isadd=true;
				}
				
				break;
			case Global:
				obj.setName(-1);
				irRectList.add(0,(IRRectObj) obj);
				// Global is inserted but reported as not added, so the check below fires
				// onDrawOver for it when mDrawmode is None.
				isadd=false;
				
				break;
			default:
				break;
			}
			if(!isadd&&_ondrawOverObj!=null&&mDrawmode==IRObjType.None)
			_ondrawOverObj.onDrawOver(obj);
			return isadd;
		} catch (Exception ex) {
			log.e("想列表添加数据错误：" + ex.getMessage());

		}
		return false;
	}

	/**
	 * Returns the lowest positive number not already used as an index by a listed point. With
	 * indices 1, 2 and 4 the scan tries 1, 2, 3 and returns 3; one pass per entry is enough
	 * because n entries can block at most the values 1 to n.
	 */
	private int getPointNameIndex() {
		int index = 1;
		List<Integer> objindexList = new ArrayList<Integer>();
		for (IRPointObj irPointObj : irPoitList) {
			objindexList.add(irPointObj.index);
		}
		for (Integer integer : objindexList) {
			if (objindexList.contains(index))
				index++;
			else
				break;
		}
		return index;
	}

	private int getLineNameIndex() {
		int index = 1;
		List<Integer> objindexList = new ArrayList<Integer>();
		for (IRLineObj Obj : irLineList) {
			objindexList.add(Obj.index);
		}
		for (Integer integer : objindexList) {
			if (objindexList.contains(index))
				index++;
			else
				break;
		}
		return index;
	}

	/**
	 * Same lowest-free search over the rectangles, a Global entry's index included.
	 */
	private int getRecteNameIndex() {
		int index = 1;
		List<Integer> objindexList = new ArrayList<Integer>();
		for (IRRectObj Obj : irRectList) {
			objindexList.add(Obj.index);
		}
		for(int i=0;i<objindexList.size();i++){
			if (objindexList.contains(index))
				index++;
			else
				break;
		}
		
		for (Integer integer : objindexList) {
			if (objindexList.contains(index))
				index++;
			else
				break;
		}
		
		return index;
	}

	/**
	 * Removes by equality from the list matching the object's type and redraws; Global rectangles
	 * fall to the default branch and stay in the list.
	 */
	public void RemoveDrawObj(IRDrawBaseObj obj) {
		if (obj != null) {
			switch (obj.type) {
			case Point:
				irPoitList.remove(obj);
				break;
			case Line:
				irLineList.remove(obj);
				break;
			case Rect:
				irRectList.remove(obj);
				break;
			default:
				break;
			}
			this.invalidate();
		}

	}

	/**
	 * Empties only the list for the given type; Rect also drops a Global rectangle at index 0, and
	 * no redraw is requested here.
	 */
	public void ClearObj(IRObjType type) {
		switch (type) {
		case Point:
			irPoitList.clear();
			break;
		case Line:
			irLineList.clear();
			break;
		case Rect:
			irRectList.clear();
			break;
		default:
			break;
		}

	}

	public void ClearObj() {
		irPoitList.clear();
		irLineList.clear();
		irRectList.clear();
	}

	/**
	 * Each getter returns the live list, so changes by the caller alter what this view holds, and
	 * clears updataObj, which possSelectObj sets after every edit.
	 */
	public List<IRPointObj> getAllPointObj() {
		updataObj = false;
		return irPoitList;
	}

	public List<IRLineObj> getAllLineObj() {
		updataObj = false;
		return irLineList;
	}

	public List<IRRectObj> getAllRectObj() {
		updataObj = false;
		return irRectList;
	}

	/**
	 * Tap callbacks from the photo attacher are accepted but ignored; selection is handled in
	 * dispatchTouchEvent.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {

	}

	@Override
	public void onViewTap(View view, float x, float y) {

	}

	/**
	 * A second pointer clears the selection and hands the gesture to the superclass, and any
	 * exception during handling also falls back to the superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			RectF imagerect=getDrawRect();
			try{
			// convert view coordinates into image pixel coordinates
			float x = (ev.getX() - imagerect.left)/imagerect.width()*iRImageWith ;
			float y = (ev.getY() - imagerect.top)/imagerect.height()*irImageHight;
			if (ev.getPointerCount() == 1) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Bounds are half-open, so a down at x equal to iRImageWith is outside and
					// clears the selection.
					if (!(x >= 0 && x < iRImageWith && y >= 0 && y < irImageHight)) {
						selectobj = null;
						invalidate();
					} else {
						mouthMoveLength=0;
						TothDownX=ev.getX();
						TothDownY=ev.getY();
						// In a drawing mode a new object is created at the touch and selected; if
						// AddDrawObj refuses it the mode drops to None.
						switch (mDrawmode) {
						case Point:
							IRPointObj point = new IRPointObj();
							point.setPoint(x, y);
							mouthDownX = 0;
							mouthDownY = 0;
							if(!AddDrawObj(point)){
								selectobj = null;
								mDrawmode = IRObjType.None;
							} else {
								selectobj = point;
							}
							break;
						case Line:
							IRLineObj line = new IRLineObj();
							line.setLine(x, y, x, y);
							mouthDownX = 0;
							mouthDownY = 0;
							if(!AddDrawObj(line)){
								selectobj = null;
								mDrawmode = IRObjType.None;
							} else {
								selectobj = line;
							}
							break;
						case Rect:
							IRRectObj rec = new IRRectObj();
							rec.setRect(x, y, x + 10, y + 10);
							mouthDownX = 0;
							mouthDownY = 0;
							if(!AddDrawObj(rec)){
								selectobj = null;
								mDrawmode = IRObjType.None;
							} else {
								selectobj = rec;
							}
							break;
						case None:
							// The hit-test uses coordinates truncated to int; the down position is
							// saved only when something is hit.
							selectobj = containsObj((int) x, (int) y);
							if (selectobj == null) {
								invalidate();
							} else {
								mouthDownX = x;
								mouthDownY = y;
							}
							break;

						default:
							break;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves are clamped to the closed range 0 to the image size, so dragging past
					// an edge pins to it.
					if (x < 0)
						x = 0;
					else if (x > iRImageWith)
						x = iRImageWith;
					if (y < 0)
						y = 0;
					else if (y > irImageHight)
						y = irImageHight;
					if(selectobj!=null){
						// A move of 12 in x and 4 in y raises mouthMoveLength to 12, past the tap
						// limit.
						float mx=Math.abs(ev.getX()-TothDownX);
						float my=Math.abs(ev.getY()-TothDownY);
						if(mx>my&&mx>mouthMoveLength)
							mouthMoveLength=mx;
						else if(my>mouthMoveLength){
							mouthMoveLength=my;
						}
					}
					possSelectObj(x, y);
					break;
				case MotionEvent.ACTION_UP:
					// Without a listener nothing is reported, but the drawing mode is still reset
					// below.
					if(_ondrawOverObj!=null){
						if(mouthMoveLength<10&&mDrawmode==IRObjType.None){
							// a second tap within doublelickTIme toggles the lock, a single tap reports a click
							if(doubleLock&&selectobj!=null&&System.currentTimeMillis()-mouthdownTime<doublelickTIme&&doublecount==1){
								selectobj.setLock(!selectobj.isLock());
								if(selectobj.isLock())
									selectobj=null;
								invalidate();
								doublecount=0;
								if(timer!=null)
									timer.cancel();
							}
							else{
								// First tap: a click is reported after doublelickTIme unless a
								// second tap cancels the timer. The timer runs on its own thread,
								// so the report is posted back to the view's thread; it re-applies
								// the drag at the saved down point before onClickObj and skips
								// selections that are now locked or cleared.
								doublecount=1;
								if(timer!=null)
									timer.cancel();
								timer=new Timer();
								timer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										post(new Runnable() {
											
											@Override
											public void run() {
												if(selectobj!=null&&!selectobj.isLock()){
												possSelectObj(mouthDownX, mouthDownY);
												_ondrawOverObj.onClickObj(selectobj);
												}
											}
										});
										
									}
								}, doublelickTIme);
							}
							mouthdownTime=System.currentTimeMillis();
						}
						else if(mDrawmode==IRObjType.None)
							_ondrawOverObj.onMoveOverObj(selectobj);
						else
							_ondrawOverObj.onDrawOver(selectobj);
					}
					// Every up ends a drawing gesture, so the next down selects instead of
					// creating.
					mDrawmode=IRObjType.None;
					break;
				}

			} else {
				selectobj = null;
			}
			if (selectobj != null)
				return true;
			return super.dispatchTouchEvent(ev);
			}catch (Exception e) {
				return super.dispatchTouchEvent(ev);
			}

		} catch (Exception ex) {
			log.e("触摸错误：" + ex.getMessage());
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Applies the finger position in image pixels to the selection according to its type and the
	 * grabbed handle, then sets updataObj, notifies onMoveObj and redraws; a locked or absent
	 * selection is left untouched.
	 */
	private void possSelectObj(float x, float y) {
		if (selectobj == null)
			return;
		if(selectobj.isLock())
			return;
		float px,py,newstartX,newstartY,newendX,newendY,newleft,newtop,newright,newbottom;
		switch (selectobj.type) {
		case Point:
			IRPointObj pointobj = (IRPointObj) selectobj;
			// The point moves by the finger's travel since the down event, added to its stored
			// down position, and is then clamped to the image.
			px = x - mouthDownX + pointobj.getMouthDownx();
			py = y - mouthDownY + pointobj.getMouthDowny();
			if (px < 0)
				px = 0;
			else if (px > iRImageWith)
				px = iRImageWith;
			if (py < 0)
				py = 0;
			else if (py > irImageHight)
				py = irImageHight;
			pointobj.setPoint(px, py);
			break;
		case Line:
			IRLineObj lineobj = (IRLineObj) selectobj;
			switch (selectobj.getSelectPointType()) {
			case Move:
				newstartX = x - mouthDownX + lineobj.getMouthDownStartX();
				newstartY = y - mouthDownY + lineobj.getMouthDownStartY();
				newendX = x - mouthDownX + lineobj.getMouthDownEndX();
				newendY = y - mouthDownY + lineobj.getMouthDownEndY();
				// Each axis is applied only if both ends stay inside the image, so a line pushed
				// against an edge stops on that axis but can still slide along the other.
				if(newstartX>=0&&newendX<=iRImageWith&&newendX>=0&&newstartX<=iRImageWith){
				lineobj.setStartX(newstartX);
				lineobj.setEndX(newendX);
				}
				if(newstartY>=0&&newendY<=irImageHight&&newendY>=0&&newstartY<=irImageHight){
				lineobj.setStartY(newstartY);
				lineobj.setEndY(newendY);}
				break;
			case Point1:
				// With lineXY the dragged end snaps by the larger delta: end at (50,20) and finger
				// at (80,30) give mx 30 over my 10, so the start becomes (80,20).
				if(lineXY){
					float mx=Math.abs(lineobj.getEndX()-x);
					float my=Math.abs(lineobj.getEndY()-y);
					if(mx>my){
						 lineobj.setStartX(x);
						 lineobj.setStartY(lineobj.getEndY());
					}
					else{
						 lineobj.setStartX(lineobj.getEndX());
						 lineobj.setStartY(y);
					}
					}
				else{
				lineobj.setStartX(x);
				lineobj.setStartY(y);
					}
				break;
			case Point2:
				if(lineXY){
				float mx=Math.abs(lineobj.getStartX()-x);
				float my=Math.abs(lineobj.getStartY()-y);
				if(mx>my){
					 lineobj.setEndX(x);
					 lineobj.setEndY(lineobj.getStartY());
				}
				else{
					 lineobj.setEndX(lineobj.getStartX());
					 lineobj.setEndY(y);
				}
				}
				else{
					lineobj.setEndX(x);
					lineobj.setEndY(y);
				}
				
				break;
			default:
				break;
			}
			break;
		case Rect:
			IRRectObj recobj = (IRRectObj) selectobj;
			switch (selectobj.getSelectPointType()) {
			case Move:
				newleft = x - mouthDownX + recobj.getMouthDwonleft();
				newtop = y - mouthDownY + recobj.getMouthDwontop();
				newright = x - mouthDownX + recobj.getMouthDwonright();
				newbottom = y - mouthDownY + recobj.getMouthDwonbottom();
				// Each axis of a rectangle move is applied only when both edges stay inside the
				// image.
				if(newleft>=0&&newright<=iRImageWith&&newright>=0&&newleft<=iRImageWith){
				recobj.setLeft(newleft);
				recobj.setRight(newright);
				}
				if(newbottom<=irImageHight&&newtop>=0&&newbottom>=0&&newtop<=irImageHight){
				recobj.setTop(newtop);
				recobj.setBottom(newbottom);
				}
				break;
			// Corner handles: Point1 top-left, Point2 top-right, Point3 bottom-left, Point4
			// bottom-right.
			case Point1:
				recobj.setLeft(x);
				recobj.setTop(y);
				break;
			case Point2:
				recobj.setRight(x);
				recobj.setTop(y);
				break;
			case Point3:
				recobj.setLeft(x);
				recobj.setBottom(y);
				break;
			case Point4:
				recobj.setRight(x);
				recobj.setBottom(y);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		updataObj = true;
		if(_ondrawOverObj!=null)
			_ondrawOverObj.onMoveObj(selectobj);
		invalidate();
	}

	// unlocked objects win; otherwise a locked object (or the innermost locked rect) is returned
	private IRDrawBaseObj containsObj(int x, int y) {
		// Points are searched first, then lines, then rectangles, so an unlocked point beats an
		// unlocked line under the same finger. Among locked hits the last matching point is kept
		// and a line is taken only if no point matched; Global rectangles are treated like locked
		// ones, and a strictly enclosing Rect candidate is replaced by the rectangle inside it.
		IRDrawBaseObj lockobj=null;
		for (IRPointObj obj : irPoitList) {
			if (obj.isContainsPoint(x, y)) {
				if(obj.isLock())
					lockobj=obj;
				else
					return obj;
			}
		}
		for (IRLineObj obj : irLineList) {
			if (obj.isContainsPoint(x, y)) {
				if(obj.isLock()){
				if(lockobj==null)
					lockobj=obj;
				}
				else
					return obj;
			}
		}
		for (IRRectObj obj : irRectList) {
			if (obj.isContainsPoint(x, y)) {
				if(obj.isLock()||obj.type==IRObjType.Global){
					if(lockobj==null)
						lockobj=obj;
					if(lockobj!=null&&lockobj.getType()==IRObjType.Rect){
						IRRectObj lockrect=(IRRectObj)lockobj;
						if(lockrect.getLeft()<obj.getLeft()&&lockrect.getTop()<obj.getTop()&&
								lockrect.getRight()>obj.getRight()&&lockrect.getBottom()>obj.getBottom())
							lockobj=obj;
					}
					}
				else
					return obj;
			}
		}
		return lockobj;
	}
}
