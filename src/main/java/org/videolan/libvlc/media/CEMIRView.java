/*
 * Stacks a video surface and a measurement overlay that draws in the surface's video rectangle.
 * Realtime temperature frames arrive through onRealTime, are kept as the latest frame, and are
 * posted to the overlay's queue. There they are copied into the overlay's point, line and
 * rectangle objects by one-based index before the list adapter is refreshed. Objects finished,
 * moved or deleted on the overlay are mirrored into the adapter and sent to the device through
 * SEEKWIFI, and Release disables them there. setDataShowView must be called before frames or
 * drawing events arrive, because the adapter is used without a null check.
 */
package org.videolan.libvlc.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norribex.ir.edit.view.BaseEditView;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.ShowIRObj_Info_Dialog;
import com.norribex.ir.file.image.adapter.ir_Edit_Objdata_adapter;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.imagepro.R;
import com.norribex.seek.socket.IrRealtimeData;
import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.seek.socket.WifiSerialCallback;
import com.velvonex.Tools.log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CEMIRView extends RelativeLayout implements WifiSerialCallback, BaseEditView.OnOverDrawObjCallback{
    /**
     * Video surface whose video rectangle also serves as the overlay's drawing reference.
     */
    private CEMSurface surfaceViwe;
    private Intent result = new Intent();
    private CEMWifiDrawView drawView;
    /**
     * Supplied by setDataShowView and used unguarded by the realtime, drawing and dialog paths.
     */
    private ir_Edit_Objdata_adapter datashowAdapter;
    private ShowIRObj_Info_Dialog showObjDialog;
    /**
     * Shutter-click sound; mSoundId is only positive once load has returned a sample id.
     */
    private SoundPool mSoundPool;
    private int mSoundId;
    /**
     * When true, incoming frames no longer switch the overlay's visibility by image mode; only
     * setshowDrawObj changes it.
     */
    private boolean SaveVideMode;

    public CEMIRView(Context context) {
        super(context);
        initView();
    }

    public CEMIRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CEMIRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEventListener(org.videolan.libvlc.MediaPlayer.EventListener event){
        surfaceViwe.setEventListener(event);
    }


    /**
     * The connection is made on a new thread, so this returns before the socket is connected.
     */
    public void ConnectSocket(final String ipAddress){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                surfaceViwe.ConnectSocket(ipAddress);
            }
        });
        thread.start();
    }

    public void StartRtsp() {
        surfaceViwe.getMediaPlayer().StartRTSP();
    }

    public void StopRtsp(){
        surfaceViwe.getMediaPlayer().StopRTSP();
    }

    public void setDataSource(String path){
        surfaceViwe.setDataSource(path);
    }

    public CEMSurface getsurface(){
        return surfaceViwe;
    }

    /**
     * The surface is built first so its video rectangle can be handed to the overlay. It is added
     * first so the overlay, added later, draws on top; -1 is MATCH_PARENT for both sides.
     */
    private void initView(){
        surfaceViwe = new CEMSurface(getContext());
        drawView = new CEMWifiDrawView(getContext());
        drawView.setDrawRef(surfaceViwe.getVideoShowRect());
        drawView.setOnOverDrawObjCallback(this);
        addView(surfaceViwe, -1, -1);
        addView(drawView, -1, -1);
        loadSound();
        surfaceViwe.setOnWifiSerialCallback(this);
        showObjDialog = new ShowIRObj_Info_Dialog(getContext());
        showObjDialog.setOnShowIRObjDialogCallback(new ShowIRObj_Info_Dialog.ShowIRObjDialogCallback() {
            @Override
            public void Updata(IRDrawBaseObj obj) {

                // Edits made in the dialog change the object in place, so only the list and the
                // overlay need redrawing.
                datashowAdapter.notifyDataSetChanged();
                drawView.invalidate();
            }

            @Override
            public void Delect(IRDrawBaseObj obj) {

                drawView.RemoveDrawObj(obj) ;
                datashowAdapter.RemoveDrawObj(obj);
                // Passing false tells the device to stop measuring the deleted object.
                setObj2Meter(obj,false);
            }
        });
    }


    private void addGlobal(){
        //添加一个表示整个界面的区域,保证每次都刷新最高和最低温度
        IRRectObj recobj = new IRRectObj(IRObjType.Global);
        // The zero temperatures and empty points are placeholders that onRealTime overwrites with
        // the frame-wide maximum and minimum through the non-Rect branch.
        recobj.setMaxTemp(0f);
        recobj.setMinTemp(0f);
        recobj.getTempobj().setMaxTempPoint(new PointF());
        recobj.getTempobj().setMinTempPoint(new PointF());
        drawView.AddDrawObj(recobj);
    }

    /**
     * true only clears SaveVideMode, so the overlay reappears on the next frame if that frame's
     * image mode allows it; false hides it at once and freezes it.
     */
    public void setshowDrawObj(boolean draw){
        if (draw){
            SaveVideMode = false;
        }else{
            showDrawObj(false);
            SaveVideMode = true;
        }
    }

    /**
     * Hides or shows both the drawn objects and their rows in the list together.
     */
    private void showDrawObj(boolean draw){
        drawView.setShowDrawObj(draw);
        drawView.invalidate();
       datashowAdapter.setShowData(draw);
    }

    public void setDataShowView(ir_Edit_Objdata_adapter datashowAdapter) {
        this.datashowAdapter = datashowAdapter;
    }

    private OnDrawOverCallback callback;
    public void seOnDrawOverCallback(OnDrawOverCallback callback){
        this.callback = callback;
    }
    public CEMWifiDrawView getDrawView(){
        return drawView;
    }

    public void SetPlayViewTop(int top) {
        surfaceViwe.setVideoViewTop(top);
    }

    /**
     * Releases any earlier pool before creating a new one that allows two simultaneous streams,
     * then queues the click sample for loading.
     */
    private void loadSound() {
        if (mSoundPool != null) {
            try {
                mSoundPool.release();
            } catch (Exception e) {
            }
            mSoundPool = null;
        }
        mSoundPool = new SoundPool(2, 1, 0);
        mSoundId = mSoundPool.load(getContext(), R.raw.camera_click,
                1);
    }

    /**
     * Plays the click at 20% volume when a sample is loaded, then asks the player to write a
     * snapshot to a fixed file and logs the result.
     */
    public byte[] myShot() {
        if (mSoundPool != null && mSoundId > 0)
            mSoundPool.play(mSoundId, 0.2f, 0.2f, 0, 0, 1);

        byte[] bytes = null;

        byte[] bmparr = null;
                // When frame bytes are present, the overlay is cropped to the video rectangle,
                // drawn over the decoded frame, and the result is returned as PNG bytes.
                if (bmparr!=null){
                    Bitmap bmp = BitmapFactory.decodeByteArray(bmparr,0,bmparr.length);
                    if (bmp!=null){
                        // The decoded bitmap is immutable, so a mutable ARGB_8888 copy is needed
                        // as the Canvas target.
                        Bitmap outBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                        drawView.buildDrawingCache();
                        // 开启drawing cache
                        drawView.setDrawingCacheEnabled(true);
                        // 获得当前视图的DrawingCache
                        RectF rectf = drawView.getDrawRef();
                        // Cropping to the drawing reference keeps only the overlay area that lies
                        // over the video; the float bounds are truncated to whole pixels.
                        Bitmap bmpmap = Bitmap.createBitmap(drawView.getDrawingCache(),(int)rectf.left,(int)rectf.top,(int)rectf.width(),(int)rectf.height());
                        // 销毁视图DrawingCahce
                        drawView.destroyDrawingCache();

                        // The source is the whole crop and the destination is the whole frame, so
                        // the overlay is scaled to frame size, for example a 1080×810 crop drawn
                        // onto a 384×288 frame.
                        Rect srcRect = new Rect(0,0,bmpmap.getWidth(),bmpmap.getHeight());
                        Rect disRect = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
                        Canvas canvas = new Canvas(outBmp);
                        canvas.drawBitmap(bmpmap,srcRect,disRect,new Paint());
                        canvas.save();
                        // Both inputs are recycled once drawn, and the composed bitmap is recycled
                        // after encoding, so only the byte array remains.
                        if (bmp!=null && !bmp.isRecycled())
                            bmp.recycle();
                        if (bmpmap!=null && !bmpmap.isRecycled())
                            bmpmap.recycle();
                        bytes = Bitmap2Bytes(outBmp);
                        if (outBmp!=null && !outBmp.isRecycled())
                            outBmp.recycle();
                    }
                }
            boolean state = surfaceViwe.getMediaPlayer().snapShot("/storage/emulated/0/RkCamera/RkVideo/abc.jpg");
            log.e("保存状态："+state);
        return bytes;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public void setDrawMode(IRObjType mode){
        drawView.setDrawMode(mode);
    }

    /**
     * Produces an eight-digit date, an underscore, then a six-digit time, with US locale digits.
     */
    private static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    public final String getDateTimeString() {
        GregorianCalendar now = new GregorianCalendar();
        return mDateTimeFormat.format(now.getTime());
    }

    /**
     * Sends a disable command for every point and rectangle on the overlay so the device stops
     * measuring them, then releases the sound pool and the player.
     */
    public void Release(){
        List<IRPointObj> listPoint = drawView.getAllPointObj();
        if (listPoint!=null && listPoint.size()>0){
            for (IRPointObj obj:listPoint){
                SEEKWIFI.getInstance().setPoint(obj.getIndex(),(int)obj.getPointX(),(int)obj.getPointY(),false);
            }
        }
        List<IRRectObj> listrect = drawView.getAllRectObj();
        if(listrect!=null && listrect.size()>0){
            for (IRRectObj obj:listrect){
                SEEKWIFI.getInstance().setRect(obj.getIndex(),(int)obj.getLeft(),(int)obj.getTop(),(int)obj.getRight(),(int)obj.getBottom(),false);
            }
        }
        if (mSoundPool != null) {
            try {
                mSoundPool.release();
            } catch (Exception e) { }
        }
        surfaceViwe.release() ;
    }


    private IrRealtimeData tempobj;
    /**
     * Latest frame received, or null before the first one.
     */
    public IrRealtimeData getLastRealData(){
        return tempobj;
    }

    /**
     * The posted task reads the field rather than the parameter, so if a newer frame arrives
     * before the task runs, the newer one is applied.
     */
    @Override
    public void onRealTime(final IrRealtimeData obj) {
        tempobj = obj;
        drawView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no rectangle objects, a Global one is added; it counts as a rectangle
                // afterwards, so this happens once until it is removed.
                if (drawView.getAllRectObj().size()==0){
                    addGlobal();
                }
                if (!SaveVideMode){
                    if (tempobj.ImageMode == 2){//细节模式除去,全部重叠模式处理
                        tempobj.ImageMode = 3;
                    }
                    // Image mode 1 hides the overlay and its list rows; every other mode shows
                    // them.
                    if (tempobj.ImageMode==1){
                        showDrawObj(false);
                    }else{
                        showDrawObj(true);
                    }
                }
                if (tempobj!=null){
                    // Pushes the centre, maximum and minimum temperatures, image mode and palette
                    // index to the overlay.
                    drawView.setPointTemp(tempobj.CenterTemp.Temp,tempobj.Max,tempobj.Min,0,tempobj.ImageMode,tempobj.ColorIndex);
                    //更新点温度
                    List<IRPointObj> pointlist = drawView.getAllPointObj();
                    for (IRPointObj point:pointlist){
                        // Object indices are one-based: an object with index 3 reads element 2 and
                        // is only updated when the frame holds at least three points.
                        if (tempobj.IrPoint.size()>point.getIndex()-1){
                            float temp = tempobj.IrPoint.get(point.getIndex()-1).Temp;
                            point.setAvgTemp(temp);
                        }
                    }
                    //更新线温度
                    List<IRLineObj> linelist = drawView.getAllLineObj();
                    for (IRLineObj line:linelist){
                        if (tempobj.IrLine.size()>line.getIndex()-1){
                            IrRealtimeData.IRLine irline =  tempobj.IrLine.get(line.getIndex()-1);
                            float avgtemp = irline.AvgTemp;
                            float maxtemp = irline.MaxTemp;
                            float mintemp = irline.MinTemp;
                            line.setAvgTemp(avgtemp);
                            line.setMaxTemp(maxtemp);
                            line.setMinTemp(mintemp);
                            Ir_Temp_obj irtempobj;
                            // A line without temperature data gets one lazily, with fresh points
                            // that are then updated in place.
                            if (line.getTempobj()==null){
                                irtempobj = new Ir_Temp_obj();
                                irtempobj.setMaxTempPoint(new PointF());
                                irtempobj.setMinTempPoint(new PointF());
                                line.setTempobj(irtempobj);
                            }else{
                                irtempobj = line.getTempobj();
                            }
                            PointF maxPoint = irtempobj.getMaxTempPoint();
                            PointF minPoint = irtempobj.getMinTempPoint();
                            // The existing PointF instances are mutated, so the setter calls store
                            // the same objects.
                            maxPoint.set(irline.MaxTempX,irline.MaxTempY);
                            minPoint.set(irline.MinTempX,irline.MinTempY);
                            irtempobj.setMaxTempPoint(maxPoint);
                            irtempobj.setMinTempPoint(minPoint);
                            irtempobj.setMaxTemp(maxtemp);
                            irtempobj.setMinTemp(mintemp);

                        }
                    }
                    //更新区域温度
                    List<IRRectObj> rectlist = drawView.getAllRectObj();
                    for (IRRectObj rect:rectlist){
                        // Only Rect-type objects read per-area data by index; any other type, such
                        // as the Global area, takes the frame-wide extremes and their positions.
                        if (rect.getType() == IRObjType.Rect){
                            if (tempobj.IrRect.size()>rect.getIndex()-1){
                                IrRealtimeData.IRRect irrect =  tempobj.IrRect.get(rect.getIndex()-1);
                                float avgtemp = irrect.AvgTemp;
                                float maxtemp = irrect.MaxTemp;
                                float mintemp = irrect.MinTemp;
                                rect.setAvgTemp(avgtemp);
                                rect.setMaxTemp(maxtemp);
                                rect.setMinTemp(mintemp);
                                Ir_Temp_obj irtempobj;
                                if (rect.getTempobj()==null){
                                    irtempobj = new Ir_Temp_obj();
                                    irtempobj.setMaxTempPoint(new PointF());
                                    irtempobj.setMinTempPoint(new PointF());
                                    rect.setTempobj(irtempobj);
                                }else{
                                    irtempobj = rect.getTempobj();
                                }
                                irtempobj.getMaxTempPoint().x=irrect.MaxTempX;
                                irtempobj.getMaxTempPoint().y= irrect.MaxTempY;
                                irtempobj.getMinTempPoint().x=irrect.MinTempX;
                                irtempobj.getMinTempPoint().y=irrect.MinTempY;
                                irtempobj.setMaxTemp(maxtemp);
                                irtempobj.setMinTemp(mintemp);
                            }
                        }else{
                            rect.setMaxTemp(tempobj.MaxTemp.Temp);
                            rect.setMinTemp(tempobj.MinTemp.Temp);
                            rect.getTempobj().setMaxTempPoint(tempobj.MaxTemp.X,tempobj.MaxTemp.Y);
                            rect.getTempobj().setMinTempPoint(tempobj.MinTemp.X,tempobj.MinTemp.Y);
                        }
                    }
                    // The list is refreshed once, after every object has been updated.
                    datashowAdapter.notifyDataSetChanged();
                 }
            }
        },0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The overlay's offsets are copied onto the object. Objects with index 0 are neither listed
     * nor sent to the device, but still reach the external callback.
     */
    @Override
    public void onDrawOver(IRDrawBaseObj obj) {
        obj.setOfficeX(drawView.getOfficeX());
        obj.setOfficeY(drawView.getOfficeY());
        if (obj.getIndex()!=0){
            drawView.setShowSelectObjTemp(true);
            datashowAdapter.AddDrawObj(obj);
            setObj2Meter(obj,true);
        }
        if (callback!=null){
            callback.onDrawObj(obj);
        }
    }

    @Override
    public void onClickObj(IRDrawBaseObj obj) {
        if (obj!=null){
            showObjDialog.show(obj);
            drawView.setShowSelectObjTemp(true);
        }
    }

    @Override
    public void onMoveObj(IRDrawBaseObj obj) {
        // The selected object's temperature is hidden while it is dragged and shown again in
        // onMoveOverObj.
        drawView.setShowSelectObjTemp(false);
    }

    @Override
    public void onMoveOverObj(IRDrawBaseObj obj) {
        drawView.setShowSelectObjTemp(true);
        Log.e("===>","移动完成");
        // The moved object's new coordinates are re-sent with measuring enabled.
        setObj2Meter(obj,true);
    }

    /**
     * Reads colours and display flags from the shared preferences object into the overlay; call it
     * after the preferences change.
     */
    public void updataParm(){
        if (drawView!=null){
            drawView.setDrawIRobjSelectColor(IRPrefsClass.getInstance().getSelectColor());
            drawView.setDrawIRobjColor(IRPrefsClass.getInstance().getUnSelectColor());
            drawView.setMaxTempColor(IRPrefsClass.getInstance().getMaxTempColor());
            drawView.setMinTempColor(IRPrefsClass.getInstance().getMinTempColor());
            drawView.setDrawIRRecCOlor(IRPrefsClass.getInstance().getRectColor());
            drawView.setDoubleLock(IRPrefsClass.getInstance().getDoubleLock());
            drawView.setShowGPS(IRPrefsClass.getInstance().getShowGPS());
            drawView.setShowTemp(IRPrefsClass.getInstance().getShowTemp());
            drawView.setShowGlobal(IRPrefsClass.getInstance().getShowMaxMin());
        }
    }

    /**
     * Sends one object's coordinates to the device and turns its measurement on or off; casting or
     * send errors are logged and swallowed.
     */
    private void setObj2Meter(IRDrawBaseObj obj,boolean enable){
        switch (obj.getType()){
            case Point:
                try {
                    IRPointObj point = (IRPointObj)obj;
                    // Coordinates are truncated to whole pixels.
                    SEEKWIFI.getInstance().setPoint(obj.getIndex(),(int)point.getPointX(),(int)point.getPointY(),enable);
                }catch (Exception e){
                    log.e("向仪表发送添加点数据错误："+e.getMessage());
                }
                break;
            case Line:
                IRLineObj obj1 = (IRLineObj)obj;
                //未完成
                break;
            case Rect:
                try {
                    IRRectObj rect = (IRRectObj)obj;
                    short nleft,ntop,nright,nbuttom;
                    // Coordinates pass through short, so values beyond ±32767 wrap.
                    nleft = (short)rect.getLeft();
                    ntop = (short)rect.getTop();
                    nright = (short)rect.getRight();
                    nbuttom = (short)rect.getBottom();
                    // A rectangle dragged right-to-left has reversed corners, so they are swapped:
                    // left 200 and right 50 are sent as 50 and 200. The same applies to top and
                    // bottom.
                    if (nleft>nright){
                        int nt = (short)rect.getRight();
                        nleft = (short)nt;
                        nt = (int)rect.getLeft();
                        nright = (short)nt;
                    }
                    if (ntop>nbuttom){
                        int nt = (short)rect.getBottom();
                        ntop = (short)nt;
                        nt = (int)rect.getTop();
                        nbuttom = (short)nt;
                    }
                    log.e("设置区域坐标："+nleft+","+ntop+","+nright+","+nbuttom);
                    SEEKWIFI.getInstance().setRect(obj.getIndex(),(int)nleft,(int)ntop,(int)nright,(int)nbuttom,enable);
                }catch (Exception e){
                    log.e("向仪表发送添加区域数据错误："+e.getMessage());
                }
                break;
        }
    }
    /**
     * Receives every finished object, including those with index 0.
     */
    public interface OnDrawOverCallback{
        void onDrawObj(IRDrawBaseObj obj);
    }
}
