/*
 * Plain holder of one live frame's measurements, filled field by field and passed to
 * IRCallBackInterface.IRRealTime; nothing in it computes. The three spots and the three lists are
 * created along with the object, so they start empty rather than null.
 */
package com.norribex.seek.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * One live frame's measurements from the Wi-Fi camera: the range, the centre, max and min spots,
 * and the user's points, lines and areas.
 */
public class IrRealtimeData {

    public float Max;
    public float Min;
    public int ImageMode;
    public int ColorIndex;
    public IRPoint CenterTemp = new IRPoint();
    public IRPoint MaxTemp = new IRPoint();
    public IRPoint MinTemp = new IRPoint();
    public List<IRPoint> IrPoint = new ArrayList<IRPoint>();
    public List<IRLine> IrLine = new ArrayList<IRLine>();
    public List<IRRect> IrRect = new ArrayList<IRRect>();

    /**
     * These are inner, not static, classes: each instance needs an enclosing IrRealtimeData, as in
     * data.new IRPoint(), which is also how the three spot fields get theirs.
     */
    public class IRPoint {
        public int ID;
        public int X;
        public int Y;
        public float Temp;
    }

    public class IRLine {
        public int ID;
        public int StartX;
        public int StartY;
        public int EndX;
        public int EndY;
        public int MaxTempX;
        public int MaxTempY;
        public float MaxTemp;
        public int MinTempX;
        public int MinTempY;
        public float MinTemp;
        public float AvgTemp;
    }

    public class IRRect {
        public int ID;
        public int StartX;
        public int StartY;
        public int EndX;
        public int EndY;
        public int MaxTempX;
        public int MaxTempY;
        public float MaxTemp;
        public int MinTempX;
        public int MinTempY;
        public float MinTemp;
        public float AvgTemp;
    }
}
