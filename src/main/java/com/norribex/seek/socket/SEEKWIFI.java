/*
 * Wraps a native Wi-Fi thermal camera library behind a lazily created singleton that keeps
 * connection state, image size, palette and mode in Java fields. InitSDK must run before anything
 * else: it initializes the native device, creates the file list and the reused frame object, and
 * registers the one callback object through which the native side reports connection changes,
 * image size, palette, mode, file entries, photos and frames. A successful connection starts a
 * chain of queries: connect asks for the width, the width reply asks for the height, and the
 * height reply asks for palette and image mode. Frames arrive either as parsed objects or as a
 * packed little-endian buffer, and both paths write into the single lastIrRealtimeData instance
 * handed to the realtime listener. Close, release, video start and stop, photo and upgrade
 * commands each start a fresh thread per call.
 */
package com.norribex.seek.socket;

import android.content.Context;

import com.velvonex.Tools.log;
import com.velvonex.irimage.download.DownFileForWeb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.media.SeekIRUDP;

public class SEEKWIFI {
    /**
     * Created by the first getInstance call and never cleared afterwards.
     */
    private static SEEKWIFI seekwifi = null;
    private boolean connect;                          //连接状态
    /**
     * Written by DisConnectWifiDevice and read by ConnectWifiDevice, usually on different threads;
     * volatile so that a connect sees the latest close thread.
     */
    private volatile Thread closing;                  //the last native close's thread
    /**
     * Updated both by setVideoMode and by the native IRImageMode reply, and stamped onto every
     * frame before delivery.
     */
    private int imageMode = 0;        //当前显示模式
    /**
     * Updated both by setColorIndex and by the native IRPalette reply, and stamped onto every
     * frame before delivery.
     */
    private int colorIndex = 0;        //当前色带
    private int irHight;                     //图像高
    /**
     * May be raised to 320 by IRHeight after the height arrives, so it is not always the raw
     * reported value.
     */
    private int irWidth;                    //图像宽
    private IRReadFileInfoCallback fileInfoCallback;    //文件列表回调
    private NetWorkState networkCallback;                //连接回调
    private NetWorkState networkCallback2;                //连接回调
    private WifiSerialCallback realTimecallback;         //实时回调
    private IRTakePhoteCallback takePhoteCallback;        //拍照回调
    /**
     * Null until InitSDK; cleared by getFCameFileType, filled one entry per IRFileInfo, and passed
     * whole to the listener on IRFileFinish.
     */
    private List<DownLoadModel> mDownLoadInfoList;
    /**
     * One instance reused for every frame, so listeners get the same object each time and must
     * copy any values they keep, since the next frame overwrites them.
     */
    private IrRealtimeData lastIrRealtimeData;      // 数据

    static {
        // Runs once when the class is initialized; every native method below depends on this
        // library being loaded.
        System.loadLibrary("seekwifi");
    }

    public static native void getAlarmTemp();   //获取报警温度

    public static native void setAlarmTemp(float temp);     //设置报警温度

    public static native void setFusion(int type, int alpha);     //融合模式与透明度

    private static native boolean initDevice(Context mContext); //程序初始化加载

    private static native void Release();

    private static native boolean ConnectDevice();

    private static native void CloseDevice();

    private static native void setRealTimeCallback(IRCallBackInterface callback);

    private static native void getIrWidth();

    private static native void getIrHeight();

    private static native void getIrUnit();

    private static native void getImageMode();

    private static native void getPalette();

    private static native void getFusionAlpha();

    private static native void getIrEmiss();

    private static native void getFcamFileType();

    private static native void setFusionAlpha(int alpha);

    private static native void setImageMode(int Mode);

    private static native void setIrUnit(int Unit);

    private static native void setPalette(int Palette);

    private static native void setIrEmiss(int EmissUnit);

    private static native void pointAnalyse(int id, int x, int y, boolean tracking); //设置、修改点

    private static native void areaAnalyse(int id, int sx, int sy, int ex, int ey, boolean tracking); //设置、修改面积

    private static native void TakePhoto(); //拍照

    private static native void UpgradeDevice(); //升级

    private static native void startVideo();

    private static native void stopVideo();

    public static native void getReviseTemp();      //获取纠正温度

    public static native void setReviseTemp(float revise);      //设置纠正温度

    public static SEEKWIFI getInstance() {
        if (seekwifi == null) {
            seekwifi = new SEEKWIFI();
        }
        return seekwifi;
    }

    /**
     * Must run before frames or file entries arrive, because the callbacks use mDownLoadInfoList
     * and lastIrRealtimeData, which are null until here; a second call replaces both and registers
     * a new callback object.
     */
    public void InitSDK(Context mContext) {
        mDownLoadInfoList = new ArrayList<>();
        lastIrRealtimeData = new IrRealtimeData();
        // The result is only logged; the callback is registered even when initialization returns
        // false.
        boolean reg = initDevice(mContext);
        log.e("注册事件:" + reg);
        setRealTimeCallback(new IRCallBackInterface() {
            @Override
            public void NetWorkState(int status) {
                // Only status 1 counts as connected; every other value, including unknown ones, is
                // handled as a disconnect.
                switch (status) {
                    case 1:
                        log.e("连接成功");
                        try{
                            // Starts the width, height, palette and mode query chain; any
                            // exception is swallowed so that the state flag and both listeners are
                            // still updated.
                            getIrWidth();
                        }catch (Exception e){

                        }
                        connect = true;
                        if (networkCallback != null) {
                            networkCallback.NetState(NetState.Connect);
                        }
                        if (networkCallback2 != null) {
                            networkCallback2.NetState(NetState.Connect);
                        }
                        break;
                    default:
                        log.e("连接中断");
                        connect = false;
                        if (networkCallback != null) {
                            networkCallback.NetState(NetState.DisConnect);
                        }
                        if (networkCallback2 != null) {
                            networkCallback2.NetState(NetState.DisConnect);
                        }
                        break;
                }
            }

            @Override
            public void IRUnit(int unit) {

            }

            @Override
            public void IRWidth(int wdith) {
                log.e("图像宽：" + wdith);
                // The width is stored before the height is requested, so IRHeight can rely on it
                // when adjusting the width.
                irWidth = wdith;
                getIrHeight();
            }

            @Override
            public void IRRealTime(IrRealtimeData mIrRealtimeData) {//实时数据回调
                // A failed copy is only logged and the frame is still delivered, possibly with
                // only some fields updated.
                try {
                    realTimeCopy(mIrRealtimeData);
                } catch (Exception e) {
                    log.e("拷贝数据错误："+e.getMessage());
                }
                // Stamps the Java-side mode and palette, which may be newer than what the device
                // last reported.
                lastIrRealtimeData.ImageMode = imageMode;
                lastIrRealtimeData.ColorIndex = colorIndex;
                if (realTimecallback != null) {
                    realTimecallback.onRealTime(lastIrRealtimeData);
                }
            }

            float AdToTemp(short ad) {
                float temp = 0f;
                // In 1/64 degree steps: ad 0x0C80 (3200) gives 3200/64 - 40 = 10, and 3232 gives
                // 10.5. The mask keeps raw values above 0x7FFF positive, so 0xFFFF gives 983.98.
                temp = (ad & 0xffff) / 64f - 40;
                return temp;
            }


            @Override
            public void IRRealTimeByte(ByteBuffer array) { // 处理实时数据
                try {
                    // order() changes and returns the same buffer, so the reads below advance the
                    // caller's buffer. The layout is three count bytes, min and range, three
                    // x/y/temp triples, then 3 shorts per point and 11 per line or rect; one point
                    // and no lines or rects needs 3 + 4 + 18 + 6 = 31 bytes.
                    ByteBuffer data = array.order(ByteOrder.LITTLE_ENDIAN);
                    // get() is signed, so a count byte above 127 becomes negative; the loop then
                    // runs zero times and dropPast clamps the count to 0, emptying that list.
                    int pointCount = data.get();
                    int lineCount = data.get();
                    int rectCount = data.get();
                    short min = data.getShort();
                    short range = data.getShort();
                    // The sum is taken in int and cast back to short, and AdToTemp's mask reads it
                    // unsigned again: min 3200 with range 640 gives 3840, which is 3840/64 - 40 =
                    // 20.0.
                    lastIrRealtimeData.Max = AdToTemp((short) (min + range));
                    lastIrRealtimeData.Min = AdToTemp(min);
                    lastIrRealtimeData.CenterTemp.X = data.getShort();
                    lastIrRealtimeData.CenterTemp.Y = data.getShort();
                    lastIrRealtimeData.CenterTemp.Temp = AdToTemp(data.getShort());
                    lastIrRealtimeData.MaxTemp.X = data.getShort();
                    lastIrRealtimeData.MaxTemp.Y = data.getShort();
                    lastIrRealtimeData.MaxTemp.Temp = AdToTemp(data.getShort());
                    lastIrRealtimeData.MinTemp.X = data.getShort();
                    lastIrRealtimeData.MinTemp.Y = data.getShort();
                    lastIrRealtimeData.MinTemp.Temp = AdToTemp(data.getShort());
                    // Elements are reused by index; entries past this frame's counts are dropped
                    // after the loops.
                    for (int i = 0; i < pointCount; i++) {
                        IrRealtimeData.IRPoint mPoint = null;
                        if (lastIrRealtimeData.IrPoint.size() <= i) {
                            mPoint = lastIrRealtimeData.new IRPoint();
                            lastIrRealtimeData.IrPoint.add(mPoint);
                        } else {
                            mPoint = lastIrRealtimeData.IrPoint.get(i);
                        }
                        // IDs in this path are loop indexes, not values read from the buffer.
                        mPoint.ID = i;
                        mPoint.X = data.getShort();
                        mPoint.Y = data.getShort();
                        mPoint.Temp = AdToTemp(data.getShort());
                    }
                    for (int i = 0; i < lineCount; i++) {
                        IrRealtimeData.IRLine mLine = null;
                        if (lastIrRealtimeData.IrLine.size() <= i) {
                            mLine = lastIrRealtimeData.new IRLine();
                            lastIrRealtimeData.IrLine.add(mLine);
                        } else {
                            mLine = lastIrRealtimeData.IrLine.get(i);
                        }
                        mLine.ID = i;
                        mLine.StartX = data.getShort();
                        mLine.StartY = data.getShort();
                        mLine.EndX = data.getShort();
                        mLine.EndY = data.getShort();

                        mLine.MaxTempX = data.getShort();
                        mLine.MaxTempY = data.getShort();
                        mLine.MaxTemp = AdToTemp(data.getShort());
                        mLine.MinTempX = data.getShort();
                        mLine.MinTempY = data.getShort();
                        mLine.MinTemp = AdToTemp(data.getShort());
                        mLine.AvgTemp = AdToTemp(data.getShort());
                    }
                    for (int i = 0; i < rectCount; i++) {
                        IrRealtimeData.IRRect mRect = null;
                        if (lastIrRealtimeData.IrRect.size() <= i) {
                            mRect = lastIrRealtimeData.new IRRect();
                            lastIrRealtimeData.IrRect.add(mRect);
                        } else {
                            mRect = lastIrRealtimeData.IrRect.get(i);
                        }
                        mRect.ID = i;
                        mRect.StartX = data.getShort();
                        mRect.StartY = data.getShort();
                        mRect.EndX = data.getShort();
                        mRect.EndY = data.getShort();

                        mRect.MaxTempX = data.getShort();
                        mRect.MaxTempY = data.getShort();
                        mRect.MaxTemp = AdToTemp(data.getShort());
                        mRect.MinTempX = data.getShort();
                        mRect.MinTempY = data.getShort();
                        mRect.MinTemp = AdToTemp(data.getShort());
                        mRect.AvgTemp = AdToTemp(data.getShort());
                    }
                    // Runs only after every read succeeded; an exception earlier leaves stale
                    // extra entries in the lists.
                    dropPast(lastIrRealtimeData.IrPoint, pointCount);
                    dropPast(lastIrRealtimeData.IrLine, lineCount);
                    dropPast(lastIrRealtimeData.IrRect, rectCount);
                    // Set after parsing so the delivered frame carries the current Java-side mode
                    // and palette.
                    lastIrRealtimeData.ImageMode = imageMode;
                    lastIrRealtimeData.ColorIndex = colorIndex;
                    if (realTimecallback != null) {
                        realTimecallback.onRealTime(lastIrRealtimeData);
                    }
                } catch (Exception e) {
                    log.e("处理数据转换异常："+e.getMessage());
                }
            }


            @Override
            public void IRPalette(int Palette) {
                log.e("当前彩条" + Palette);
                // The next frames carry this palette through the stamping step before delivery.
                colorIndex = Palette;
            }

            @Override
            public void IRImageMode(int mMode) {
                log.e("当前图像模式" + mMode);
                imageMode = mMode;
            }

            @Override
            public void IRFusionAlpha(int Alpha) {
            }

            @Override
            public void IRFileInfo(IRFileInfo infoBean) {//文件
                // The index is the list size at insertion, so entries are numbered 0, 1, 2 in
                // arrival order, restarting after getFCameFileType clears the list.
                DownLoadModel cmd = new DownLoadModel(0
                        , mDownLoadInfoList.size()
                        , infoBean.FileUrl
                        , infoBean.ThumbnailUrl
                        , 0
                        , infoBean.FileName
                        , infoBean.FileSize
                        , infoBean.Day, infoBean.Time, infoBean.Type, "0");
                mDownLoadInfoList.add(cmd);
            }

            @Override
            public void IRFileFinish() {
                log.e("接收完成");
                if (fileInfoCallback != null) {
                    // Passes the live list, not a copy, so a later getFCameFileType empties the
                    // same list the listener holds.
                    fileInfoCallback.onWifiFileList(mDownLoadInfoList);
                }
            }

            @Override
            public void IREmiss(int Emiss) {

            }

            @Override
            public void IRTakePhoto(String path) {
                if (takePhoteCallback != null)
                    takePhoteCallback.TakePhotoInfo(path + "hir");

                // The file name is the text after the last "/" plus "hir": path "dir/x" gives
                // "xhir"; with no "/", lastIndexOf returns -1 and the whole path is used.
                String recentDeviceiP = "http://" + SeekIRUDP.getInstance().getDeviceIP() + "/" + path + "hir";
                String fileName = path.substring(path.lastIndexOf("/") + 1) + "hir";
                DownFileForWeb.getInstance().DownFile(recentDeviceiP, fileName);
            }

            @Override
            public void IRHeight(int Height) {
                log.e("图像高：" + Height);
                irHight = Height;
                // A 240-row image with a reported width under 320 has its width raised to 320;
                // this relies on IRWidth having arrived first.
                if(irHight==240&&irWidth<320){
                    irWidth = 320;
                }
                // Ends the query chain begun on connect; the replies land in IRPalette and
                // IRImageMode.
                getPalette();
                getImageMode();
            }

            @Override
            public void IRAlarmTemp(float Temp) {

            }

            @Override
            public void ReviseTemp(float Revise) {// 温度修正
            }

        });
    }

    /** Drops the entries of list past the first count, kept from a frame that had more. */
    private static void dropPast(List<?> list, int count) {
        // The start index is clamped to 0..size: with 5 entries, count 3 clears indexes 3 and 4,
        // count -2 clears all, and count 8 clears nothing.
        list.subList(Math.min(Math.max(count, 0), list.size()), list.size()).clear();
    }

    /**
     * The destination lists grow or shrink to the source sizes.
     */
    private void realTimeCopy(IrRealtimeData data) {
        // Unlike the byte path, values here are already temperatures and IDs come from the source
        // elements rather than from loop indexes.
        lastIrRealtimeData.Max = data.Max;
        lastIrRealtimeData.Min = data.Min;
        copyPoint(lastIrRealtimeData.CenterTemp, data.CenterTemp);
        copyPoint(lastIrRealtimeData.MaxTemp, data.MaxTemp);
        copyPoint(lastIrRealtimeData.MinTemp, data.MinTemp);
        // The destination list is grown first so that every source index below has an element to
        // copy into.
        if (lastIrRealtimeData.IrPoint.size() < data.IrPoint.size()) {
            for (int i = lastIrRealtimeData.IrPoint.size(); i < data.IrPoint.size(); i++) {
                lastIrRealtimeData.IrPoint.add(lastIrRealtimeData.new IRPoint());
            }
        }
        for (int i = 0; i < data.IrPoint.size(); i++) {
            copyPoint(lastIrRealtimeData.IrPoint.get(i), data.IrPoint.get(i));
        }
        if (lastIrRealtimeData.IrLine.size() < data.IrLine.size()) {
            for (int i = lastIrRealtimeData.IrLine.size(); i < data.IrLine.size(); i++) {
                lastIrRealtimeData.IrLine.add(lastIrRealtimeData.new IRLine());
            }
        }
        for (int i = 0; i < data.IrLine.size(); i++) {
            copyLine(lastIrRealtimeData.IrLine.get(i), data.IrLine.get(i));
        }
        if (lastIrRealtimeData.IrRect.size() < data.IrRect.size()) {
            for (int i = lastIrRealtimeData.IrRect.size(); i < data.IrRect.size(); i++) {
                lastIrRealtimeData.IrRect.add(lastIrRealtimeData.new IRRect());
            }
        }
        for (int i = 0; i < data.IrRect.size(); i++) {
            copyRect(lastIrRealtimeData.IrRect.get(i), data.IrRect.get(i));
        }
        // Shrinks the destination after copying, so it ends with exactly the source sizes.
        dropPast(lastIrRealtimeData.IrPoint, data.IrPoint.size());
        dropPast(lastIrRealtimeData.IrLine, data.IrLine.size());
        dropPast(lastIrRealtimeData.IrRect, data.IrRect.size());
    }

    /**
     * Copies values into the existing destination element so the reused frame keeps its element
     * objects between frames.
     */
    private void copyPoint(IrRealtimeData.IRPoint dis, IrRealtimeData.IRPoint src) {
        dis.ID = src.ID;
        dis.Temp = src.Temp;
        dis.X = src.X;
        dis.Y = src.Y;

    }

    /**
     * Copies all eleven line fields into the existing destination element.
     */
    private void copyLine(IrRealtimeData.IRLine dis, IrRealtimeData.IRLine src) {
        dis.ID = src.ID;
        dis.StartX = src.StartX;
        dis.StartY = src.StartY;
        dis.EndX = src.EndX;
        dis.EndY = src.EndY;
        dis.AvgTemp = src.AvgTemp;
        dis.MaxTemp = src.MaxTemp;
        dis.MaxTempX = src.MaxTempX;
        dis.MaxTempY = src.MaxTempY;
        dis.MinTemp = src.MinTemp;
        dis.MinTempX = src.MinTempX;
        dis.MinTempY = src.MinTempY;
    }

    /**
     * Copies all eleven rectangle fields into the existing destination element.
     */
    private void copyRect(IrRealtimeData.IRRect dis, IrRealtimeData.IRRect src) {
        dis.ID = src.ID;
        dis.StartX = src.StartX;
        dis.StartY = src.StartY;
        dis.EndX = src.EndX;
        dis.EndY = src.EndY;
        dis.AvgTemp = src.AvgTemp;
        dis.MaxTemp = src.MaxTemp;
        dis.MaxTempX = src.MaxTempX;
        dis.MaxTempY = src.MaxTempY;
        dis.MinTemp = src.MinTemp;
        dis.MinTempX = src.MinTempX;
        dis.MinTempY = src.MinTempY;
    }

    public boolean ConnectWifiDevice() {
        // When already connected, returns true without calling the native side.
        if (!connect) {
            // A close still running finishes first, so that it cannot close the new connection.
            Thread last = closing;
            if (last != null) {
                try {
                    // Waits with no timeout, so a close that never returns blocks this caller.
                    last.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on to connect without waiting any
                    // longer.
                    Thread.currentThread().interrupt();
                }
            }
            // The native result becomes the state; the NetWorkState callback can later change it
            // again.
            connect = ConnectDevice();
            log.e("连接设备：" + connect);
        }
        return connect;
    }

    /**
     * Each call starts a new thread; the next connect waits for it.
     */
    public void DisConnectWifiDevice() {
        // Cleared before the native close runs, so isConnect reports false at once. Only the
        // latest thread is kept in closing, so after two quick calls a connect waits just for the
        // second.
        connect = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CloseDevice();
            }
        });
        closing = thread;
        thread.start();
    }

    public void ReleaseRes() {
        // Nothing in this class waits for this thread, so a connect started right after may
        // overlap the release.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Release();
            }
        });
        thread.start();
    }

    public void StartVideo() {
        // Separate threads give no ordering between a StartVideo and a StopVideo made in quick
        // succession.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        });
        thread.start();
    }

    public void StopVideo() {
        // Runs independently of any pending StartVideo thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                stopVideo();
            }
        });
        thread.start();
    }

    public boolean isConnect() {
        return connect;
    }

    /**
     * 设置当前图像显示模式
     */
    public void setVideoMode(int mode) {
        // The local value is set before the device confirms; a later IRImageMode reply can
        // overwrite it.
        imageMode = mode;
        setImageMode(imageMode);
    }

    /**
     * 获取当前图像显示模式
     */
    public int getVideoMode() {
        return imageMode;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int index) {
        // The local value is set before the device confirms; a later IRPalette reply can overwrite
        // it.
        colorIndex = index;
        setPalette(colorIndex);
    }

    public int getIRHight() {
        return irHight;
    }

    public int getIRWidth() {
        return irWidth;
    }

    /***
     * 读取文件列表，异步方式
     */
    public void getFCameFileType() {
        // The list is cleared first so entry numbering in IRFileInfo restarts at 0 and old entries
        // do not mix with the new listing.
        mDownLoadInfoList.clear();
        getFcamFileType();
    }

    /**
     * 拍照
     */
    public void TakeDevPhoto() {
        // The path arrives later through IRTakePhoto, which also starts the download.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                TakePhoto();
            }
        });
        thread.start();
    }

    public void UpgradeDeviceRom() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                UpgradeDevice();
            }
        });
        thread.start();
    }

    public void setPoint(int id, int x, int y, boolean enable) {
        // The enable flag is passed as the native tracking argument.
        pointAnalyse(id, x, y, enable);
    }

    public void setRect(int id, int x1, int y1, int x2, int y2, boolean enable) {
        areaAnalyse(id, x1, y1, x2, y2, enable);
    }

    public void setOnFileInfoCallback(IRReadFileInfoCallback callback) {
        fileInfoCallback = callback;
    }

    public void setOnNetWorkCallback(NetWorkState callback) {
        // This listener and the one from setOnNetWorkCallback2 are stored separately, and both are
        // notified on every state change.
        networkCallback = callback;
    }

    public void setOnNetWorkCallback2(NetWorkState callback) {
        networkCallback2 = callback;
    }

    public void setRealTimeDataCallback(WifiSerialCallback callback) {
        // Receives the shared lastIrRealtimeData from both frame paths.
        realTimecallback = callback;
    }

    public void setIRTakePhoteCallback(IRTakePhoteCallback callback) {
        takePhoteCallback = callback;
    }
}
