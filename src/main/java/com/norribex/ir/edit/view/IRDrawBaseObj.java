/*
 * A measurement object drawn over an infrared image, such as a point, line or rectangle. It holds
 * its sampled path points, type, index, lock flag, offsets, saved bytes and a temperature record.
 * Names come in two forms: getDrawName builds a short label from type and index on each call,
 * while getName/setName cache a name built from the type's first letter. getPointForPath turns a
 * Path into points spaced about one pixel apart, and the Path overload of isContainsPoint
 * hit-tests a touch against an area.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.norribex.ir.file.image.Ir_Temp_obj;

import java.util.ArrayList;
import java.util.List;

public class IRDrawBaseObj {
    private int key;//可以用来表示图层
    protected List<PointF> allpoint;
    protected IRObjType type; // 类型
    /**
     * Defaults to 4 and is only stored and returned here.
     */
    protected float recsize=4;
    protected float officeX; //偏移值
    protected float officeY;
    private boolean lock; // 是否锁定
    protected int index;
    private String name;
    protected byte objbyte[]; //用于保存
    private String remark;//用于应用扩展
    protected PointRect _pointRect; //锁定点

    /**
     * Replaced wholesale by setTempobj; setMaxTemp, setMinTemp and setAvgTemp write into whichever
     * record is current.
     */
    private Ir_Temp_obj tempobj = new Ir_Temp_obj();
    public IRDrawBaseObj() {
// Gives the default temperature record its own max and min point objects.
this.tempobj.setMaxTempPoint(new PointF());
this.tempobj.setMinTempPoint(new PointF());
    }

    public float getRecsize() {
        return recsize;
    }

    public void setRecsize(float recsize) {
        this.recsize = recsize;
    }

    /**
     * 获取可显示的名称
     * @return
     */
    public String getDrawName(){
        String dname="";
        // A null type, or any type not listed, yields an empty string; Line with index 2 gives
        // "L2", while Center and Global ignore the index.
        if(type!=null) {
            switch (type) {
                case Center:
                    dname = "C";
                    break;
                case Global:
                    dname = "G";
                    break;
                case Line:
                    dname = "L"+index;
                    break;
                case Point:
                    dname = "P"+index;
                    break;
                case Rect:
                    dname = "R"+index;
                    break;
            }
        }
        return dname;
    }

    public float getOfficeX() {
        return officeX;
    }

    public void setOfficeX(float officeX) {
        this.officeX = officeX;
    }

    public float getOfficeY() {
        return officeY;
    }

    public void setOfficeY(float officeY) {
        this.officeY = officeY;
    }

    public IRObjType getType() {
        return type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Ir_Temp_obj getTempobj() {
        return tempobj;
    }

    public void setTempobj(Ir_Temp_obj tempobj) {
        this.tempobj = tempobj;
    }

    public void setMaxTemp(float temp){
        this.tempobj.setMaxTemp(temp);
    }
    public void setMinTemp(float temp){
        this.tempobj.setMinTemp(temp);
    }
    public void setAvgTemp(float temp){
        this.tempobj.setAvgTemp(temp);
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        if(name==null){
            // Built once and cached, with a space: a Point with index 3 gives "P 3"; type must
            // already be set.
            name = type.toString().substring(0, 1)+" "+index;
        }
        return name;
    }

    public void setName(int index) {
        this.index = index;
        if(index>0){
            // No space here: index 3 on a Point gives "P3", and index 0 or below gives just "P".
            name = type.toString().substring(0, 1)+index;
        }else{
            name = type.toString().substring(0, 1);
        }

    }

    public int getIndex() {
        return index;
    }

    public List<PointF> getAllPoint() {
        return allpoint;
    }

    public PointRect getSelectPointType() { //是什么选择了 --点 线 矩形
        return _pointRect;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    protected void getPointForPath(Path path) {
        System.currentTimeMillis();
        // The list is reused and cleared, so references from getAllPoint see the new points.
        if (allpoint == null) {
            allpoint = new ArrayList<PointF>();

        }
        allpoint.clear();
        PathMeasure pm = new PathMeasure(path, false);
        // 获取PathMeasure中的路径
        // 截取路径的长度
        float length = pm.getLength();
        float distance = 0F;
        // 步进值，用于控制取点的密度，这个决定了截取的块的个数，从而决定截取块的密度
        float step = 0.02F;
        float aCoordinates[] = new float[2];
        PointF lastpointf = null;
        while (distance <= length) {
            pm.getPosTan(distance, aCoordinates, null);
            if (lastpointf == null) {
                PointF point = new PointF(aCoordinates[0], aCoordinates[1]);
                allpoint.add(point);
                lastpointf = point;
            } else {
                // A sample is kept only when its whole-pixel x or y differs from the last kept
                // one; a horizontal path from (0,0) to (10,0) keeps about 11 points, one per pixel
                // column.
                if (Math.abs((int) lastpointf.x - (int) aCoordinates[0]) > 0 ||
                        Math.abs((int) lastpointf.y - (int) aCoordinates[1]) > 0 ){
                    PointF point = new PointF(aCoordinates[0], aCoordinates[1]);
                    allpoint.add(point);
                    lastpointf = point;
                }
            }
            distance = distance + step;
        }
    }

    public boolean isContainsPoint(int x, int y) {

        // The base object never reports a hit; the Path overload performs the real test.
        return false;
    }

    /**
     * 点击位于区域
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isContainsPoint(Path path, int x, int y) {
        boolean isin = false;
        if (path != null) {
            RectF cF = new RectF();
            path.computeBounds(cF, true);
            Region region = new Region();
            // The clip is the path bounds cut to ints, so a touch in the fractional edge beyond
            // them is not counted; a null path gives false.
            region.setPath(path, new Region((int) cF.left, (int) cF.top,
                    (int) cF.right, (int) cF.bottom));
            isin = region.contains(x, y);
        }
        return isin;
    }


    public byte[] getBytes() {
        // Returns the stored array itself, so changes to it affect this object.
        return objbyte;
    }

    public void setBytes(byte[] bytes) {
        this.objbyte = bytes;
    }
}
