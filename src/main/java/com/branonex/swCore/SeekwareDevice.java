/*
 * Drives one USB thermal camera from first contact to frame delivery, with a private HandlerThread
 * whose queue runs device commands one at a time: initialization, firmware update, mode changes,
 * native feature settings and teardown. Initialization reads the firmware version, chip ID, serial
 * number and lens and focus codes, checks the firmware against the required version, loads the
 * factory settings block and sets the IP mode, ending in READY. Entering run mode starts the
 * native SeekIP context with the factory data and allocates A/B buffer sets. It then starts a
 * producer thread and a consumer thread: the consumer copies each frame into A or B in turn,
 * processes it natively, publishes it to client copies under fIndexLock and notifies Seekware. A
 * status field under statusLock gates most operations and can never leave DISCONNECTED. Mode
 * requests are debounced, so in a quick burst only the last one runs.
 */
package com.branonex.swCore;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.galnetro.usb.CustomRequests;
import com.galnetro.usb.SUBIDevInfo;
import com.galnetro.usb.utils.Utils;
import com.midelin.Seekware.SeekwareNativeLib;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SeekwareDevice extends HandlerThread
{
    /**
     * Used in two ways by checkForCompatibleFirmware: as a literal prefix the device version
     * string may start with, and, split on dots, as the leading number parts the device version
     * must reach. With "1.3" only the first two parts of a device version are compared.
     */
    protected static String APP_REQUIRED_MAJOR_VERSION = "1.3";
    protected static String APP_FIRMWARE_FILE = "com/branonex/swCore/SUBI_LPC43XX_LPCOpen_1.3.0.0.bin";

    protected static int DESIGN_LIMIT_FPS =  8;

    /**
     * These widths match the per-pixel byte sizes processImage passes to SeekIPprocess: 32 bits is
     * the 4-byte RGBA color pixel, 16 bits the 2-byte raw and filtered pixels.
     */
    protected static int DESIGN_LIMIT_COLOR_BPP = 32;
    protected static int DESIGN_LIMIT_FILTERED_BPP = 16;
    protected static int DESIGN_LIMIT_RAW_BPP = 16;

    protected SUBIDevInfo subiDevHandle;
    /**
     * Shared by every RequestSequence built here and by the direct firmware upgrade and soft reset
     * calls.
     */
    protected CustomRequests reqHandler;
    /**
     * Raw frames are double-buffered: the consumer thread copies each frame from the producer into
     * A or B in turn, and native processing reads it from there. All buffers are sized from SeekIP
     * frame formats in initializeImagingBuffers, so they stay null until run mode starts.
     */
    protected ByteBuffer frameBufferA;
    protected ByteBuffer frameBufferB;
    /**
     * Heap copy of the latest processed raw frame, written inside fIndexLock by the frame
     * runnables and read by copyLatestFrame under the same lock.
     */
    protected ByteBuffer frameBufferClient;

    // Filtered (pre-LUT) data buffers
    protected ByteBuffer preLutBufferA;
    protected ByteBuffer preLutBufferB;

    // Thermography data buffers
    protected FloatBuffer thermalBufferA;
    /**
     * Float views over little-endian byte buffers, so each capacity is the frame format's byte
     * size divided by 4.
     */
    protected FloatBuffer thermalBufferB;
    protected FloatBuffer thermalBufferClient;

    // Color data buffers
    // (RGBA)
    protected ByteBuffer postLutBufferA;
    protected ByteBuffer postLutBufferB;
    protected ByteBuffer colorBufferClient;




    /**
     * Native SeekIP handle; -1 means no context. initializeNativeComponents sets it and
     * deInitNativeComponents puts it back to -1, both under ipLockObject, and every feature setter
     * and frame-format getter checks it before touching the native library.
     */
    protected int seekip_internal_context;

    /**
     * Filled in 64-byte chunks by initializeFactorySettingsData during initialization and handed
     * to SeekIPinit on each entry into run mode, so the device only reaches READY after this block
     * loaded.
     */
    protected ByteBuffer cameraFactorySettingsData;

    /**
     * Count of frame acquisition requests: acquireFrameFromUSB raises it, decrementDataAcqRequests
     * lowers it, and changeStatus sets it back to 0 on each change into READY or IMAGING.
     */
    private Integer pendingDataAcqMessages = 0;
    // locks for the count and the status: both fields are replaced when they change
    private final Object pendingLock = new Object();
    private final Object statusLock = new Object();

    /**
     * Mode change requests collected since the last debounce pass; every access synchronizes on
     * the list itself.
     */
    private ArrayList<RunModeChangeRequest> opModeCommands;

    /**
     * 5120 bytes is read as 80 chunks of 64 bytes, so with this value the loop never needs a
     * shorter final chunk.
     */
    private final static int FACTORY_SETTINGS_BYTES = 5120;


    /**
     * Read and written only under statusLock; once DISCONNECTED, changeStatus refuses every
     * further change.
     */
    private DEVICE_STATUS devStatus;
    /**
     * A new producer is created on each entry into run mode; it stays null until the first one,
     * and leaveRunMode and removeDevice stop it with pleaseDie.
     */
    protected PerformanceImageProducer imgAcq;

    /**
     * Set to 0 on entering run mode and raised by one for each successfully processed frame, so
     * the first frame reported in a run carries index 1.
     */
    private int frameIndex;
    private Handler mHandler;
    /**
     * Makes the index increment, the copy into the client buffers and the new-frame callback one
     * step as seen by copyLatestFrame.
     */
    private Object fIndexLock;


    /**
     * Serializes every call into the native library that uses the context, and guards the context
     * field; processImage takes it before any buffer lock.
     */
    private Object ipLockObject;
    /**
     * Passed to every SeekIPprocess call, so a change applies from the next processed frame on.
     */
    private Seekware.sw_temp_unit tempUnit;
    private SeekwareLut colorLUT;
    /**
     * Last values asked for through the setters, kept under this object's monitor; they are stored
     * even when no native context exists and the posted feature call does nothing.
     */
    private float thresholdInCelcius;
    private SeekwareDisplayMode displayMode;
    private boolean useSmoothing;
    /**
     * Written by readLensInfo during initialization; stays NONE when the read code is not
     * recognized.
     */
    private LensType myLens = LensType.NONE;
    private FocusMode focusMode = FocusMode.NONE;

    // device info read during initialization
    private String SerialNumber;
    private String chipID;
    /**
     * Raw 4-byte version read by GetFirmwareInfo, lowest part first; convertByteToFirmwareString
     * reverses it. While it is null, getFirmwareVersion throws.
     */
    private byte[] firmwareVersionCode;

    /**
     * Wall-clock milliseconds of the last setOperationMode call, written under this object's
     * monitor.
     */
    private long lastOpCommand = 0;

    /**
     * Wall-clock milliseconds of the last time leaveRunMode ran on the handler thread.
     */
    private long lastSleepCommand = 0;


    /**
     * Initialization moves NONE to INITIALIZING to READY, run mode moves READY to IMAGING and
     * back, and any failure or removal ends in DISCONNECTED, which is final.
     */
    public enum DEVICE_STATUS {NONE, DISCONNECTED, INITIALIZING, READY, IMAGING, DISCONNECT_REQUESTED};
    /**
     * The ids come out through getValue. setOperationMode queues work only for Sleep and Run; a
     * DisableAGC call just schedules a debounce pass that finds nothing new to run.
     */
    public enum SeekwareOperationMode
    {
        SeekwareOperationModeSleep(0),
        SeekwareOperationModeRun(1),
        SeekwareOperationModeDisableAGC(2);

        private final int id;
        SeekwareOperationMode(int id) { this.id = id; }
        public int getValue() { return id; }
    };

    /**
     * setThermographyDisplayMode passes Default, Equal, Above and Below to SeekIP; for Spot and
     * MinMax its posted task returns without any native call.
     */
    public enum SeekwareDisplayMode {

        SeekwareDisplayModeDefault(0),      // Default display mode
        SeekwareDisplayModeSpot(1),         // Spot meter mode
        SeekwareDisplayModeMinMax(2),       // Min/max hot and cold spot markers
        SeekwareDisplayModeEqual(3),        // Histogram equalization
        SeekwareDisplayModeAbove(4),        // Highlight pixels above a given temperature
        SeekwareDisplayModeBelow(5);        // Highlight pixels below a given temperature


        private final int id;
        SeekwareDisplayMode(int id) { this.id = id; }
        public int getValue() { return id; }
    }

    /**
     * Filled by lensFromBytes: code 0 or 0xffff gives WIDE_FOV, 1 gives NARROW_FOV, any other code
     * NONE.
     */
    public enum LensType
    {
        NONE,
        WIDE_FOV,
        NARROW_FOV
    }

    /**
     * Filled by focusFromBytes: code 0 or 0xffff gives FIXED, 1 gives MANUAL_TWIST, any other code
     * NONE.
     */
    public enum FocusMode
    {
        NONE,
        FIXED,
        MANUAL_TWIST
    }
    /**
     * Constructor for Seekwaredevice.
     * @param dev SUBIDevInfo handle for the device
     * @param requestHandler handler for the custom USB requests
     */
    SeekwareDevice(SUBIDevInfo dev, CustomRequests requestHandler)
    {
        // Names the HandlerThread; its looper runs every task posted to mHandler.
        super("SeekwareDeviceHandler");

        this.subiDevHandle = dev;
        // -1 marks that no native context exists yet; enterRunMode creates one.
        this.seekip_internal_context = -1;
        this.ipLockObject = new Object();
        this.tempUnit = Seekware.sw_temp_unit.SW_TEMP_C;

        this.fIndexLock = new Object();


        this.reqHandler = requestHandler;


        this.devStatus = DEVICE_STATUS.NONE;
        this.opModeCommands = new ArrayList<RunModeChangeRequest>();
        this.pendingDataAcqMessages = new Integer(0);

        this.imgAcq = null;

        this.chipID = "0x000001"; // placeholder until read from the device
        this.SerialNumber = "Error";
        this.firmwareVersionCode = null;

        // factory settings buffer, handed to SeekIP on init
        cameraFactorySettingsData = ByteBuffer.allocateDirect(FACTORY_SETTINGS_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        cameraFactorySettingsData.rewind();

        // Installed before start so that an uncaught exception on this thread, including one
        // thrown by any task posted to mHandler, ends in removeDevice.
        setUncaughtExceptionHandler(initializeExceptionHandler());
        this.setPriority(Thread.MAX_PRIORITY);
        // start must come first: HandlerThread.getLooper returns null for a thread that is not
        // alive and otherwise waits until the looper exists, so mHandler is usable once the
        // constructor returns.
        this.start();
        mHandler = new Handler(this.getLooper());
    }

    @Override
    public boolean equals(Object dev)
    {

        // Two instances are equal when their underlying USB devices report the same device id;
        // both must have a USB device, since getDeviceId is called on each without a null check.
        return (dev instanceof SeekwareDevice
                && ((SeekwareDevice) dev).getSUBIDev().getvUsbDevice().getDeviceId() ==
                this.getSUBIDev().getvUsbDevice().getDeviceId());
    }


    /**
     * Reads the context under ipLockObject, so it never sees a value in the middle of init or
     * deinit.
     */
    private boolean isIPContextValid ()
    {
        synchronized (ipLockObject) {
            return !(this.seekip_internal_context == -1);
        }
    }



    /**
     * Snapshot only; another thread can change the count as soon as the lock is released.
     */
    public int getPendingDataAcqRequests()
    {
        synchronized (pendingLock)
        {
            return this.pendingDataAcqMessages.intValue();
        }
    }

    private void incrementDataAcqRequests()
    {
        synchronized (pendingLock)
        {
            this.pendingDataAcqMessages = this.pendingDataAcqMessages.intValue() + 1;
        }
    }

    /**
     * No lower bound: if decrements outnumber increments since the last reset, the count goes
     * negative.
     */
    void decrementDataAcqRequests()
    {
        synchronized (pendingLock)
        {
            this.pendingDataAcqMessages = this.pendingDataAcqMessages.intValue() - 1;
        }
    }

    /**
     * Prints the trace and calls removeDevice, so an uncaught exception on this thread disconnects
     * the device for good.
     */
    private Thread.UncaughtExceptionHandler initializeExceptionHandler ()
    {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thr, Throwable ex) {
                ex.printStackTrace();

                removeDevice();
            }
        };
    }



    // Handles these failures:
    //      - Firmware can't be accessed
    //      - Firmware version doesn't match SDK - firmware update needed
    //      - chipID can't be read over USB
    //      - serial number or lens info can't be read over USB
    void initializeDevice(final deviceInitListener listener)
    {
        // The whole initialization runs as one handler task, and each path through it ends in
        // exactly one listener call, made on the handler thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // While INITIALIZING, getLensType and getFocusMode return NONE, and
                // getFirmwareVersion is allowed once the version bytes are read.
                changeStatus(DEVICE_STATUS.INITIALIZING);

                boolean initSuccess = true;
                try {
                    initSuccess = initializeDeviceInfo();

                } catch (SeekwareException se) {
                    se.printStackTrace();
                    Seekware.reportException(se);
                    // DISCONNECTED is final, so a failed initialization cannot be retried on this
                    // instance; a new SeekwareDevice is needed.
                    changeStatus(DEVICE_STATUS.DISCONNECTED);
                    listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.INIT_FAILURE);
                    return;
                }
                if (!initSuccess) {
                    // serial / firmware / chipID / lens read failed
                    Seekware.reportException(new IllegalStateException("initDevInfo - abort!"));

                    changeStatus(DEVICE_STATUS.DISCONNECTED);

                    listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.INIT_FAILURE);

                } else {
                    // now check firmware version
                    String version = convertByteToFirmwareString(firmwareVersionCode);

                    // A positive result (older firmware) stops initialization with the status still
                    // INITIALIZING, which leaves room for a firmware update.
                    if (checkForCompatibleFirmware(version) > 0) {
                        listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.FIRMWARE_UPDATE_REQUIRED);

                    } else {
                        // compatible app version; fetch camera factory settings..


                        boolean success = initializeFactorySettingsData();

                        // The factory block must load here, because SeekIPinit consumes it later
                        // on every entry into run mode.
                        if (!success) {
                            Seekware.reportException(new IllegalStateException("initFactoryData - abort!"));
                            changeStatus(DEVICE_STATUS.DISCONNECTED);
                            listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.INIT_FAILURE);

                        } else {

                            // Sends IP mode value 8 in a single request; the step counts as failed
                            // only when the sequence reports ABORTED.
                            success = setIPMode();
                            if (!success) {
                                Seekware.reportException(new IllegalStateException("setIPMode - abort!"));
                                changeStatus(DEVICE_STATUS.DISCONNECTED);
                                listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.INIT_FAILURE);

                            } else {
                                // initialization complete

                                changeStatus(DEVICE_STATUS.READY);
                                // READY is set before the callback, so a listener can ask for run
                                // mode at once and enterRunMode will find the device ready.
                                listener.DeviceInitComplete(SeekwareDevice.this, deviceInitListener.INIT_SUCCESS);
                            }
                        }
                    }
                }



            }
        });
    }

    /**
     * Also NONE before initialization has read the lens code, since myLens starts as NONE.
     */
    public LensType getLensType()
    {
        // NONE while the device is initializing
        LensType result = LensType.NONE;
        if (this.getDeviceStatus() != DEVICE_STATUS.INITIALIZING) {
            result = myLens;
        }
        return result;
    }

    public FocusMode getFocusMode()
    {
        // NONE while the device is initializing
        FocusMode result = FocusMode.NONE;
        if (this.getDeviceStatus() != DEVICE_STATUS.INITIALIZING) {
            result = focusMode;
        }
        return result;
    }




    /**
     * Can be called from any thread, including the uncaught exception handler and the consumer
     * thread; once the status is DISCONNECTED a second call does nothing.
     */
    void removeDevice()
    {
        if (!getDeviceStatus().equals(DEVICE_STATUS.DISCONNECTED)) {

            Utils.appendLiveLog("posting device removal request!");

            if(imgAcq != null)
            {
                // Stops the producer first so no more frames are fetched over USB.
                imgAcq.pleaseDie();
            }

            // Queues a Sleep request through the debounce path when imaging.
            if(getDeviceStatus().equals(DEVICE_STATUS.IMAGING))
                setOperationMode(SeekwareOperationMode.SeekwareOperationModeSleep);

            // DISCONNECTED ends the consumer loop at its next status check and makes processImage
            // return false for any frame still in flight.
            changeStatus(DEVICE_STATUS.DISCONNECTED);

            // Drops every task still queued on the handler, including queued mode changes,
            // debounce passes and feature settings, then posts native teardown as the task that
            // runs next.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isNativeSystemInitialized())
                        deInitNativeComponents();
                }
            });
        }
    }

    static int checkForCompatibleFirmware(String devVersion)
    {
        String checkme = devVersion.substring(0,APP_REQUIRED_MAJOR_VERSION.length());
        if(APP_REQUIRED_MAJOR_VERSION.equals(checkme))
            return 0;
        else
            return compareVersionStringAsNumber(devVersion);
    }

    static boolean doesFirmwareSupportSoftReset(String devVersionString)
    {
        boolean supported = false;
        String[] dVer = devVersionString.split("\\.");
        String[] sdkReqVer = "0.6.0.1".split("\\.");

        try {
            // Version strings that do not have exactly four parts are never compared and give
            // false.
            if (dVer.length == 4) {
                for (int i = 0; i < sdkReqVer.length; i++) {
                    int devInt = Integer.valueOf(dVer[i]);
                    int sdkInt = Integer.valueOf(sdkReqVer[i]);
                    if (devInt < sdkInt) // behind: no soft reset function
                    {
                        return supported;
                    }
                    else if (devInt > sdkInt) // ahead: has soft reset
                    {
                        return true;
                    }

                }
                // all parts are equal: supported
                return true;
            }
        }
        catch(NumberFormatException nfe)
        {
            // A part that is not a number is reported and gives false.
            Seekware.reportException(nfe);
        }
        return supported;
    }

    static boolean doesFirmwareSupportThermographyData(String devVersionString)
    {
        boolean supported = false;
        String[] dVer = devVersionString.split("\\.");
        String[] sdkReqVer = "0.7.0.7".split("\\.");

        try {
            if (dVer.length == 4) {
                for (int i = 0; i < sdkReqVer.length; i++) {
                    int devInt = Integer.valueOf(dVer[i]);
                    int sdkInt = Integer.valueOf(sdkReqVer[i]);
                    if (devInt < sdkInt) // behind: no thermography data
                    {
                        return supported;
                    }
                    else if (devInt > sdkInt) // ahead: has thermography data
                    {
                        return true;
                    }

                }
                // all parts are equal: supported
                return true;
            }
        }
        catch(NumberFormatException nfe)
        {
            Seekware.reportException(nfe);
        }
        return supported;
    }

    private static int compareVersionStringAsNumber (String devVersionString)
    {
        int result = 1;
        String[] dVer = devVersionString.split("\\.");
        String[] sdkReqVer = APP_REQUIRED_MAJOR_VERSION.split("\\.");

        try {
            if (dVer.length == 4) {
                for (int i = 0; i < sdkReqVer.length; i++) {
                    int devInt = Integer.valueOf(dVer[i]);
                    int sdkInt = Integer.valueOf(sdkReqVer[i]);
                    if (devInt < sdkInt) // behind
                    {
                        return result; // 1 means action needed
                    } else if (devInt > sdkInt) // ahead
                    {
                        return -1; // -1 means no action needed
                    }

                }
                // if all parts are equal
                return 0; // 0 means yes, the SDK supports it
            }
        }
        catch(NumberFormatException nfe)
        {
            Seekware.reportException(nfe);
        }
        return result;
    }


    /**
     * Runs the upgrade as a handler task and reports exactly one of the FW_ codes; the device
     * status is left unchanged.
     */
    void updateFirmware(final InputStream firmwareFile, final deviceInitListener listener)
    {

        mHandler.post(new Runnable() {
            @Override
            public void run() {


                    try
                    {
                        // True only after a successful soft reset; false means the write succeeded
                        // but the firmware version stored at initialization has no soft reset.
                        if(performFirmwareUpgrade(firmwareFile))
                        {
                            listener.FirmwareUpdateComplete(SeekwareDevice.this, deviceInitListener.FW_SUCCESS_SOFT_RESET);
                        }
                        else
                        {
                            listener.FirmwareUpdateComplete(SeekwareDevice.this, deviceInitListener.FW_SUCCESS_RESTART_NEEDED);
                        }
                    }
                    catch (SeekwareException se)
                    {
                        Seekware.reportException(se);
                        listener.FirmwareUpdateComplete(SeekwareDevice.this, deviceInitListener.FW_FAILURE);
                    }

            }
        });
    }

    /**
     * Outside READY and IMAGING this returns a fixed dummy string rather than the stored serial
     * number.
     */
    public String getSerialNumber()
    {
        if (!getDeviceStatus().equals(DEVICE_STATUS.READY) && !getDeviceStatus().equals(DEVICE_STATUS.IMAGING))
            return "0000000001";
        return SerialNumber;
    }

    /**
     * Allowed during INITIALIZING so the init task and the firmware update can use the version
     * read moments earlier; throws when the status is outside READY, IMAGING and INITIALIZING or
     * no version has been read.
     */
    public String getFirmwareVersion() throws SeekwareException
    {

        if ( !(getDeviceStatus().equals(DEVICE_STATUS.READY) || getDeviceStatus().equals(DEVICE_STATUS.IMAGING) || getDeviceStatus().equals(DEVICE_STATUS.INITIALIZING)) || firmwareVersionCode == null)
        {
                throw new SeekwareException(SeekwareResult.SeekwareResultDeviceCommError);
        }
        return convertByteToFirmwareString(this.firmwareVersionCode);
    }


    private static String convertByteToFirmwareString(byte[] fVer)
    {
        if (fVer.length == 4) {
            StringBuilder sb = new StringBuilder();
            for (int j = 3; j >= 0; j--) {
                Integer val = (int) fVer[j];
                sb.append(Integer.toString(val));
                if (j != 0)
                    sb.append(".");
            }
            return sb.toString();
        }
        return "fixme";
    }



    /**
     * Derived from the status alone: Run only while IMAGING, Sleep for every other status.
     */
    public SeekwareOperationMode getOperationMode()
    {
        if (getDeviceStatus().equals(DEVICE_STATUS.IMAGING)) {
            return SeekwareOperationMode.SeekwareOperationModeRun;
        } else if (getDeviceStatus().equals(DEVICE_STATUS.READY)) {
            return SeekwareOperationMode.SeekwareOperationModeSleep;
        }
        return SeekwareOperationMode.SeekwareOperationModeSleep;
    }

    /**
     * Returns Success at once; the actual change runs on the handler thread about 200 ms later, or
     * never if a newer request replaces it. Example: Run at 0 ms and Sleep at 150 ms: the pass at
     * 100 ms picks Run, the check at 200 ms sees Sleep queued and drops Run, the pass at 250 ms
     * picks Sleep, and leaveRunMode is posted at 350 ms.
     */
    public SeekwareResult setOperationMode(final SeekwareOperationMode opMode)
    {
        Utils.appendLiveLog("request dev mode: " + (opMode.equals(SeekwareOperationMode.SeekwareOperationModeRun) ?  "Run" : "Sleep"));


        synchronized (this) {
            this.lastOpCommand  = System.currentTimeMillis();
        }

        if (opMode.equals(SeekwareOperationMode.SeekwareOperationModeRun)) {
            synchronized (opModeCommands) {
                Utils.appendLiveLog("posting mode change");

                opModeCommands.add(new RunModeChangeRequest(opMode, new Runnable() {
                    @Override
                    public void run() {
                        enterRunMode();
                    }
                }));
            }
        } else if (opMode.equals(SeekwareOperationMode.SeekwareOperationModeSleep)) {
            synchronized (opModeCommands) {
                Utils.appendLiveLog("posting mode change");

                opModeCommands.add(new RunModeChangeRequest(opMode, new Runnable() {
                    @Override
                    public void run() {
                        leaveRunMode();
                    }
                }));
            }

        }

        // Every call schedules its own pass; a pass that finds the list already emptied by an
        // earlier one does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.appendLiveLog("reducing mode commands");
                reduceOpModeCommands();
            }
        }, 100);

        return SeekwareResult.SeekwareResultSuccess;
    }

    // keeps only the latest mode request and runs it if no newer one arrives within 100 ms
    protected void reduceOpModeCommands()
    {
        synchronized (opModeCommands)
        {
            if(opModeCommands.size() > 0) {
                // Only the newest request survives; clearing the list lets the delayed check below
                // tell whether another request came in during the next 100 ms.
                final RunModeChangeRequest request = opModeCommands.get(opModeCommands.size() - 1);
                opModeCommands.clear();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.appendLiveLog("evaluating delayed mode change...");

                        synchronized (opModeCommands)
                        {
                            // An empty list means no request arrived since the pass; any new
                            // request means this one is dropped and the newer one's own pass takes
                            // over.
                            if(opModeCommands.size() == 0) {

                                Utils.appendLiveLog("actually posting mode change");

                                // Posted rather than run directly, so the mode change happens as
                                // its own handler task after this check.
                                mHandler.post(request.runMe);
                            }
                            else {
                                Utils.appendLiveLog("no can do - new commands appeared");

                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Pairs a requested mode with the task that performs it on the handler thread.
     */
    private class RunModeChangeRequest
    {

        public Runnable runMe;
        public SeekwareOperationMode mode;
        public RunModeChangeRequest(SeekwareOperationMode m, Runnable R)
        {
            runMe = R;
            mode = m;

        }
    }

    /**
     * The soft reset check runs before anything is written, so a missing firmware version throws
     * before the device is touched. The check uses the version read at initialization, not the
     * newly written one.
     */
    private boolean performFirmwareUpgrade(InputStream in) throws SeekwareException
    {
        // Write to firmware
        // try to soft reset
       boolean softResetAvailable = doesDeviceSupportSoftReset();

        // A failed write stops here, before the reset decision, and is reported as a failure.
        SeekwareResult programmed = programFirmwareWithFile(in);
        if (programmed != SeekwareResult.SeekwareResultSuccess)
        {
            throw new SeekwareException(programmed);
        }

        if (softResetAvailable)
        {
            Utils.appendLiveLog("Currently installed firmware supports soft reset");

            // A return value of 0 means the reset command succeeded; any other value becomes a
            // SeekwareException and the caller reports FW_FAILURE.
            int result = reqHandler.SUBI_ResetDevice(this.subiDevHandle.getvUsbDeviceConnection());

            if(result == 0)
            {
                Utils.appendLiveLog("Soft Reset success!");
                return true;
            }
            else {
                throw new SeekwareException(SeekwareResult.SeekwareResultDeviceCommError);
            }

        }
        // No soft reset available; the caller reports that a restart is needed.
        return false;
    }

    /**
     * Any nonzero error code from the upgrade call becomes DeviceCommError; the stream is read by
     * the upgrade call and not closed here.
     */
    private SeekwareResult programFirmwareWithFile(InputStream inStream)
    {

        // setOperationMode returns as soon as the Sleep request is queued.
        SeekwareResult sleepSuccess = setOperationMode(SeekwareOperationMode.SeekwareOperationModeSleep);

        if(sleepSuccess != SeekwareResult.SeekwareResultSuccess)
        {
            Utils.appendLiveLog("prgmFirmware: could not enter sleep mode, abort");
            return SeekwareResult.SeekwareResultDeviceCommError;
        }

        Utils.appendLiveLog("prgmFirmware: begin...");
        int errCode = reqHandler.SUBI_UpgradeFirmware(this.subiDevHandle.getvUsbDeviceConnection(), inStream);
        Utils.appendLiveLog("prgmFirmware: complete.");

        if(errCode != 0)
        {
            return SeekwareResult.SeekwareResultDeviceCommError;
        }

        return SeekwareResult.SeekwareResultSuccess;
    }


    protected boolean doesDeviceSupportSoftReset() throws  SeekwareException
    {
        return doesFirmwareSupportSoftReset(getFirmwareVersion());
    }

    /**
     * Runs the four reads in order and skips the rest after the first failure, so a missing
     * firmware version also leaves chip ID, serial and lens at their defaults.
     */
    private boolean initializeDeviceInfo() throws SeekwareException
    {
        boolean success = true;


        // Goes first because its sequence also sets the platform target and sleep mode and stores
        // the version bytes that the compatibility check needs.
        success &= readFirmwareCodeFromDev();

        if(success) success &= readChipIDFromDev();

        if(success) success &= readSerialFromDevice();

        if(success) success &= readLensInfo();

        return success;


    }

    private boolean readLensInfo()
    {

        // Each read selects a count of 16-bit words at a word offset, then fetches that many
        // bytes; here one word (2 bytes) is read at word offset 1536 and then at 1537.
        RequestSequence seq = new RequestSequence(this.reqHandler, true);

        seq.construct()
                .append(seq.new SetFactorySettingsFeatures(1, 1536, 0)) // 1536: lens type
                .append(seq.new GetFactorySettings(2)).setResultHandler(seq.new requestResultHandler() {
            @Override
            public boolean handleResponse(int result, byte[] buf) {
                if (result == 0) {
                    // The two bytes are swapped and placed as the low half of a big-endian int, so
                    // the word is read as little-endian and unsigned. Example: response {0x01,
                    // 0x00} becomes bytes 0,0,0,1, which gives 1 and NARROW_FOV; {0xFF, 0xFF}
                    // gives 65535 (0xffff), which maps to WIDE_FOV.
                    byte a = buf[0];
                    buf[0] = buf[1];
                    buf[1] = a;

                    byte[] bBytes;
                    bBytes = new byte[4];

                    bBytes[0] = 0;
                    bBytes[1] = 0;

                    bBytes[2] = buf[0];
                    bBytes[3] = buf[1];

                    ByteBuffer bBuf = ByteBuffer.wrap(bBytes);
                    IntBuffer iBuf = bBuf.asIntBuffer();

                    int temp = iBuf.get();
                    Log.d("wat", "LENS " + temp);

                    myLens = lensFromBytes(temp);
                } else {
                    return false;
                }
                return true;
            }
        })
                .append(seq.new SetFactorySettingsFeatures(1, 1537, 0)) // 1537: focus mode
                .append(seq.new GetFactorySettings(2)).setResultHandler(seq.new requestResultHandler() {
            @Override
            public boolean handleResponse(int result, byte[] buf) {
                if (result == 0) {
                    byte a = buf[0];
                    buf[0] = buf[1];
                    buf[1] = a;

                    byte[] bBytes;
                    bBytes = new byte[4];

                    bBytes[0] = 0;
                    bBytes[1] = 0;

                    bBytes[2] = buf[0];
                    bBytes[3] = buf[1];

                    ByteBuffer bBuf = ByteBuffer.wrap(bBytes);
                    IntBuffer iBuf = bBuf.asIntBuffer();

                    int temp = iBuf.get();
                    Log.d("wat", "FOCUS " + temp);

                    focusMode = focusFromBytes(temp);
                } else {
                    return false;
                }
                return true;
            }
        });

        seq.RunSequence(getSUBIDev());

        // Success means only that the sequence did not end ABORTED.
        return (!seq.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED));


    }

    /**
     * 0 and 0xffff map to the same mode; every other code gives NONE.
     */
    private FocusMode focusFromBytes(int f)
    {
        FocusMode result;
        switch (f)
        {
            case 0x0:
                result = FocusMode.FIXED;
                break;
            case 0x1:
                result = FocusMode.MANUAL_TWIST;
                break;
            case 0xffff:
                result = FocusMode.FIXED;
                break;
            default:
                result = FocusMode.NONE;
                break;
        }
        return result;
    }

    /**
     * 0 and 0xffff map to the same lens; every other code gives NONE.
     */
    private LensType lensFromBytes(int f)
    {
        LensType result;
        switch (f)
        {
            case 0x0:
                result = LensType.WIDE_FOV;
                break;
            case 0x1:
                result = LensType.NARROW_FOV;
                break;
            case 0xffff:
                result = LensType.WIDE_FOV;
                break;
            default:
                result = LensType.NONE;
                break;
        }
        return result;
    }

    /**
     * Reads 12 bytes (6 words at word offset 8), decodes them as UTF-8 and upper-cases the result;
     * SerialNumber keeps "Error" if the read fails.
     */
    private boolean readSerialFromDevice()
    {
        Utils.appendLiveLog("Reading SN");

        RequestSequence seq = new RequestSequence(reqHandler, true);

        // serial number: 6 words at offset 8 of the factory settings
        seq.construct()
                .append(seq.new SetFactorySettingsFeatures(6, 8, 0))
                .append(seq.new GetFactorySettings(12)).setResultHandler(seq.new requestResultHandler() {
            @Override
            public boolean handleResponse(int result, byte[] buf) {
                if (result == 0) {
                    try{
                        SerialNumber = (new String(buf, "UTF-8")).toUpperCase();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Seekware.reportException(e);
                        Utils.appendLiveLog("invalid Serial number: " + Utils.byteArrayToHex(buf));
                        // The serial number is replaced by a marker string here, but the handler
                        // still returns true, so initialization carries on.
                        SerialNumber = "ErrorInvalidSN";
                    }

                } else {
                    Utils.appendLiveLog("couldn't read SN");
                    return false;
                }
                return true;
            }
        });

        seq.RunSequence(getSUBIDev());

        return (!seq.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED));
    }

    /**
     * Stores the response array as is, with no copy; a failed read leaves firmwareVersionCode
     * null.
     */
    private boolean readFirmwareCodeFromDev()
    {
        Utils.appendLiveLog("Checking firmware compatibility");

        RequestSequence checkFirmware = new RequestSequence(reqHandler, true);

        // Requests run in chain order: platform target, Sleep op mode, then the firmware info read
        // whose result is kept.
        checkFirmware.construct()
                .append(checkFirmware.new SetPlatformTarget())
                .append(checkFirmware.new SetOpMode()).setArgument(checkFirmware.new OpModeArg(SeekwareOperationMode.SeekwareOperationModeSleep))
                .append(checkFirmware.new GetFirmwareInfo()).setResultHandler(checkFirmware.new requestResultHandler() {
            @Override
            public boolean handleResponse(int result, byte[] buf) {

                if (result == 0) {
                    Utils.appendLiveLog("Setting firmware: " + Utils.byteArrayToHex(buf));
                    SeekwareDevice.this.firmwareVersionCode = buf;
                } else {

                    return false;
                }
                return true;
            }
        });

        checkFirmware.RunSequence(this.subiDevHandle);

        return (!checkFirmware.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED));
    }

    private boolean setIPMode()
    {
        // Value sent as the IP mode argument during initialization.
        short STD_IP_MODE = 8;
        // do a Set IP Mode now
        RequestSequence seq = new RequestSequence(reqHandler, true);

        seq.construct().append(seq.new SetIpMode().setArgument(seq.new SingleCommandArg(STD_IP_MODE)));

        seq.RunSequence(this.subiDevHandle);

        return (!seq.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED));

    }

    /**
     * The local array is final so the result handler can write into it.
     */
    private boolean readChipIDFromDev()
    {
        final short[] chipID = new short[6];

        RequestSequence seq = new RequestSequence(reqHandler, true);

        seq.construct().append(seq.new ReadChipID()).setResultHandler(seq.new requestResultHandler() {
            @Override
            public boolean handleResponse(int result, byte[] buf) {
                if (result == 0) {
                    // ByteBuffer.wrap reads big-endian, and only the low byte of each of the six
                    // shorts is kept as two hex digits. Example: a first short 0x1234 contributes
                    // "34", so the result is "0x" plus 12 hex digits. The response must hold at
                    // least 12 bytes or getShort throws.
                    ShortBuffer cID = ShortBuffer.wrap(chipID);

                    ByteBuffer resp = ByteBuffer.wrap(buf);

                    Utils.appendLiveLog("raw ChipID: " + Utils.byteArrayToHex(buf));


                    resp.rewind();
                    for (int i = 0; i < 6; i++) {
                        cID.put(resp.getShort());

                    }

                    // hex string of the low byte of each part
                    StringBuilder sb = new StringBuilder();
                    sb.append("0x");
                    for (short s : chipID) {

                        Utils.appendLiveLog(s + " : " + s);
                        sb.append(String.format("%02x", s & 0xFF));
                    }
                    // Replaces the constructor's value only when the read succeeds.
                    SeekwareDevice.this.chipID = sb.toString();

                } else {
                    return false;
                }
                return true;
            }
        }, false, 0);



        seq.RunSequence(this.subiDevHandle);


        return (!seq.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED));
    }



    SUBIDevInfo getSUBIDev()
    {
        return this.subiDevHandle;
    }


    /**
     * Needs a live native context, which is why initializeNativeComponents calls it only after
     * storing the new handle. Each call allocates fresh buffers and replaces the ones from any
     * earlier run.
     */
    private void initializeImagingBuffers() throws IllegalStateException
    {
        if (!isIPContextValid()) throw new IllegalStateException("cannot initialize buffers before initializing SeekIP!!");

        // grab image metadata
        SeekwareNativeLib.frameFormat rawFormat, filFormat, thrFormat, clrFormat;

        rawFormat = SeekwareNativeLib.seekIPgetRawFrameFormat(this.seekip_internal_context);
        filFormat = SeekwareNativeLib.seekIPgetFilteredFrameFormat(this.seekip_internal_context);
        thrFormat = SeekwareNativeLib.seekIPgetThermalFrameFormat(this.seekip_internal_context);
        clrFormat = SeekwareNativeLib.seekIPgetColorFrameFormat(this.seekip_internal_context);

        // raw double buffering
        frameBufferA = ByteBuffer.allocateDirect(rawFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);
        frameBufferB = ByteBuffer.allocateDirect(rawFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // client copy
        frameBufferClient = ByteBuffer.allocate(rawFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);

        // filtered double buffering
        preLutBufferA = ByteBuffer.allocateDirect(filFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);
        preLutBufferB = ByteBuffer.allocateDirect(filFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);

        // color double buffering
        postLutBufferA = ByteBuffer.allocateDirect(clrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);
        postLutBufferB = ByteBuffer.allocateDirect(clrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // client copy
        colorBufferClient = ByteBuffer.allocate(clrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN);

        // Thermal buffers are float views over little-endian byte buffers of the thermal frame
        // size.
        thermalBufferA = ByteBuffer.allocateDirect(thrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        thermalBufferB = ByteBuffer.allocateDirect(thrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        thermalBufferClient = ByteBuffer.allocate(thrFormat.getTotalFrameSizeInBytes()).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
    }

    @Deprecated
    void testConnection()
    {
        Utils.appendLiveLog("posting DEVICE CONNECTION test");
        // High-priority background task
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Utils.appendLiveLog("Testing DEVICE CONNECTION");
                // Runs only for READY, IMAGING and DISCONNECT_REQUESTED; postAtFrontOfQueue puts
                // it ahead of every other queued task. The result is only logged.
                if (!getDeviceStatus().equals(DEVICE_STATUS.DISCONNECTED) &&
                        !getDeviceStatus().equals(DEVICE_STATUS.INITIALIZING) &&
                        !getDeviceStatus().equals(DEVICE_STATUS.NONE)){
                    Utils.appendLiveLog("Testing DEVICE CONNECTION - status passed.");
                    final RequestSequence seq = new RequestSequence(reqHandler, true);

                    // sanity check - current mode
                    seq.construct().append(seq.new GetOpMode()).setResultHandler(seq.new requestResultHandler() {
                        @Override
                        public boolean handleResponse(int result, byte[] buf) {

                            if (result != 0)
                            {
                                Utils.appendLiveLog("Testing DEVICE CONNECTION: FAILED");

                                return false;
                            }

                            Utils.appendLiveLog("Testing DEVICE CONNECTION: ITS CONNECTED!!");


                            return true;
                        }
                    });

                    seq.RunSequence(getSUBIDev());
                }
            }
        });
    }

    private void enterRunMode()
    {
        Utils.appendLiveLog("enter run mode");
        // Only READY enters run mode; from IMAGING or any other status the request is just logged.
        if(getDeviceStatus().equals(DEVICE_STATUS.READY)) {

            // boot the native SeekIP library
            if(!initializeNativeComponents())  {
                Utils.appendLiveLog("cant enter run mode - failed to init seekip library!");
                // A failed native start disconnects the device for good.
                removeDevice();
            }
            else {
                final RequestSequence seq = new RequestSequence(reqHandler, true);
                seq.construct().append(seq.new SetOpMode().setArgument(seq.new OpModeArg(SeekwareOperationMode.SeekwareOperationModeRun)));
                seq.RunSequence(getSUBIDev());

                // IMAGING must be set before the pipeline starts, because the consumer loop and
                // processImage both stop unless the status is IMAGING.
                changeStatus(DEVICE_STATUS.IMAGING);

                // Restarts the count so the first frame of this run is reported as 1.
                frameIndex = 0;

                bootstrapImagingPipeline();

                // Reported only after both pipeline threads are started.
                Seekware.callOnDeviceOpened(this, SeekwareResult.SeekwareResultSuccess);
            }
        }
        else{
            Utils.appendLiveLog("cant enter run mode, device not ready");
        }
    }


    void acquireFrameFromUSB(Runnable r)
    {
        // The count rises even when the status is not IMAGING and the task is dropped; the next
        // change into READY or IMAGING sets it back to 0.
        incrementDataAcqRequests();

        // post all requests to the background thread
        if(getDeviceStatus().equals(DEVICE_STATUS.IMAGING))
        {
            mHandler.post(r);
        }
    }




    private void setPadding(final int margin)
    {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    // The margin goes out as a 4-byte little-endian int; the buffer is rewound
                    // after putInt, and again before each native call, so its position is back at
                    // 0.
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(margin);

                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            bb.rewind();
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureThermographyPadBottom.getFeatureIndex(), bb, bb.capacity());
                            if(error != 0)
                            {
                                bb.rewind();
                                error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureThermographyPadLeft.getFeatureIndex(), bb, bb.capacity());
                                if(error != 0)
                                {
                                    bb.rewind();
                                    error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureThermographyPadRight.getFeatureIndex(), bb, bb.capacity());
                                    if(error != 0)
                                    {
                                        bb.rewind();
                                        error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureThermographyPadTop.getFeatureIndex(), bb, bb.capacity());

                                    }
                                }
                            }
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if (error != 0) {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(clr LUT) returned: " + error));

                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    private void bootstrapImagingPipeline()
    {
        // A new producer per run, with its own thread; the consumer below takes frames from it and
        // hands them back after copying.
        imgAcq = new PerformanceImageProducer(this.reqHandler, this);

        Thread producerProc = new Thread(imgAcq);

        final Runnable procFrameA = createFrameA();
        final Runnable procFrameB = createFrameB();

        Runnable consumerProc = new Runnable() {
            @Override
            public void run() {
                PerformanceImageProducer.frameBufferBlock frame;

                boolean flipFlop = true;

                // The loop ends as soon as the status leaves IMAGING, so leaveRunMode (READY) and
                // removeDevice (DISCONNECTED) both stop it.
                while(getDeviceStatus().equals(DEVICE_STATUS.IMAGING)) {


                    // STEP 1 fetch frame from imgAcq handler
                    try {

                            frame = imgAcq.getFrameForDrawing();

                            if (frame == null)
                            {
                                // A null frame means the producer has stopped; the consumer thread
                                // then ends.
                                return; // producer has stopped
                            }

                            frame.setStatus(3);

                    } catch (InterruptedException ie) {
                        Seekware.reportException(ie);
                        ie.printStackTrace();
                        // An interrupted wait disconnects the device for good, not just this run.
                        SeekwareDevice.this.removeDevice();
                        return;
                    }
                    catch (NullPointerException npe)
                    {
                        Seekware.reportException(npe);
                        npe.printStackTrace();
                        // A null pointer during the fetch is reported and the loop tries the next
                        // frame.
                        continue;
                    }

                    // STEP 2 process frame, alternating between buffer sets A and B

                    if (flipFlop) {
                        // Locks the target buffer, then the frame, and gives the frame back to the
                        // producer while still locked, so the producer can refill it while this
                        // copy is processed outside both locks.
                        synchronized (SeekwareDevice.this.frameBufferA) {
                            synchronized (frame) {

                                // copy in raw frame for processing
                                frameBufferA.rewind();
                                frameBufferA.put(frame.getMergedBuffer());
                                frameBufferA.rewind();

                                frame.setStatus(4);

                                imgAcq.returnFrame(frame);
                            }
                        }
                        // Runs on the consumer thread after both locks are released; processImage
                        // takes the buffer locks again together with ipLockObject.
                        procFrameA.run();
                    } else {
                        synchronized (SeekwareDevice.this.frameBufferB) {
                            synchronized (frame) {

                                // copy in raw frame for processing
                                frameBufferB.rewind();
                                frameBufferB.put(frame.getMergedBuffer());
                                frameBufferB.rewind();

                                frame.setStatus(4);

                                imgAcq.returnFrame(frame);
                            }
                        }
                        procFrameB.run();
                    }

                    // STEP 3 yield to other threads


                    Thread.yield();
                    // Switches sets after every frame, whether or not processing succeeded.
                    if (flipFlop) {
                        flipFlop = false;
                    } else {
                        flipFlop = true;
                    }
                }
            }

        };
        Thread consumerThread = new Thread(consumerProc);

        producerProc.start();
        consumerThread.start();
    }


    /**
     * Processes set A and, on success, publishes it to the client buffers.
     */
    private Runnable createFrameA()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // On failure the frame is skipped: the index does not change and no callback is
                // made.
                if(processImage(frameBufferA, preLutBufferA, thermalBufferA, postLutBufferA))
                {
                    synchronized (fIndexLock) {

                        frameIndex++;

                        // put copies from the source's position to its limit into the target at
                        // its position, so every buffer is rewound to copy whole frames. The
                        // filtered buffer is rewound but not published.
                        frameBufferA.rewind();
                        preLutBufferA.rewind();
                        thermalBufferA.rewind();
                        postLutBufferA.rewind();

                        frameBufferClient.rewind();
                        thermalBufferClient.rewind();
                        colorBufferClient.rewind();

                        frameBufferClient.put(frameBufferA);
                        thermalBufferClient.put(thermalBufferA);
                        colorBufferClient.put(postLutBufferA);

                        // The callback runs inside fIndexLock; copyLatestFrame called from the
                        // callback itself re-enters the lock, while other threads calling it wait
                        // until the callback returns.
                        Seekware.callOnNewFrameAvailable(SeekwareDevice.this, frameIndex);

                    }
                }
                else
                {
                    Utils.appendLiveLog("skip A");
                }
            }
        };
    }

    /**
     * Same as createFrameA, for buffer set B.
     */
    private Runnable createFrameB()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                if(processImage(frameBufferB, preLutBufferB, thermalBufferB, postLutBufferB))
                {
                    synchronized (fIndexLock) {

                        frameIndex++;

                        frameBufferB.rewind();
                        preLutBufferB.rewind();
                        thermalBufferB.rewind();
                        postLutBufferB.rewind();

                        frameBufferClient.rewind();
                        thermalBufferClient.rewind();
                        colorBufferClient.rewind();

                        frameBufferClient.put(frameBufferB);
                        thermalBufferClient.put(thermalBufferB);
                        colorBufferClient.put(postLutBufferB);

                        Seekware.callOnNewFrameAvailable(SeekwareDevice.this, frameIndex);

                    }
                }
                else
                {
                    Utils.appendLiveLog("skip B");
                }
            }
        };
    }

    /**
     * Returns -1 unless imaging; otherwise copies the latest published frame into each non-null
     * target and returns its index. Each target needs room for the full client frame, or put
     * throws BufferOverflowException.
     */
    public int copyLatestFrame(ByteBuffer rawBuffer, FloatBuffer thermalBuffer, ByteBuffer colorBuffer)
    {
        if (getDeviceStatus().equals(DEVICE_STATUS.IMAGING) )
        {
            synchronized (fIndexLock)
            {
                if(rawBuffer != null)
                {
                    rawBuffer.rewind();
                    synchronized (frameBufferClient) {
                        frameBufferClient.rewind();
                        rawBuffer.put(frameBufferClient);
                    }
                }
                if(thermalBuffer != null)
                {
                    thermalBuffer.rewind();
                    synchronized (thermalBufferClient) {
                        thermalBufferClient.rewind();
                        thermalBuffer.put(thermalBufferClient);
                    }
                }
                if(colorBuffer != null)
                {
                    colorBuffer.rewind();
                    synchronized (colorBufferClient) {
                        colorBufferClient.rewind();
                        colorBuffer.put(colorBufferClient);
                    }
                }
                // The index matches the copied data because publishing and copying both hold
                // fIndexLock.
                return frameIndex;

            }
        }
        return -1;
    }


    /**
     * Runs on the handler thread from the debounce path. The producer is stopped first; Sleep is
     * sent and READY set only if imaging. The native context is torn down in every case.
     */
    private void leaveRunMode()
    {
        Utils.appendLiveLog("entering sleep mode");
        lastSleepCommand  = System.currentTimeMillis();

        if(imgAcq != null)
        {
            imgAcq.pleaseDie();
        }

        if(getDeviceStatus().equals(DEVICE_STATUS.IMAGING)) {
            RequestSequence seq = new RequestSequence(reqHandler, true);
            seq.construct().append(seq.new SetOpMode().setArgument(seq.new OpModeArg(SeekwareOperationMode.SeekwareOperationModeSleep)));
            seq.RunSequence(getSUBIDev());

            // READY ends the consumer loop at its next status check.
            changeStatus(DEVICE_STATUS.READY);
        }

            if (isNativeSystemInitialized()) {

                // patience
                try {
                    // Blocks the handler thread for 300 ms, so other queued commands wait, before
                    // the native context is torn down.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Seekware.reportException(e);
                    e.printStackTrace();
                }

                deInitNativeComponents();
            }
    }

    /**
     * Takes this object's monitor, then ipLockObject through isIPContextValid.
     */
    private synchronized boolean isNativeSystemInitialized()
    {
            return isIPContextValid();
    }

    /**
     * Stores the choice at once and applies it to SeekIP in a handler task; with no native context
     * the task does nothing, though the stored value remains.
     */
    public void setFilterSmoothing(final boolean enable)
    {
        synchronized (this) {
            useSmoothing = enable;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    synchronized (ipLockObject) {
                        ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                        // Sent as a 4-byte little-endian int, 1 for on and 0 for off.
                        bb.putInt(enable ? 1 : 0);
                        try {

                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureFilterSmoothing.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if (error != 0) {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(smooth) returned: " + error));

                            }
                        }catch (Exception coffee)
                        {
                            Seekware.reportException(coffee);
                        }
                    }
                }
            }
            });
    }

    /**
     * Used only by setThermographyDisplayMode; takes a raw SeekIP LUT index.
     */
    private void setThermographyColorLut(final int seekip_lut)
    {
        // apply the filter
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isIPContextValid()) {
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(seekip_lut);
                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorLutThermography.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if(error != 0)
                            {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(thrm LUT) returned: " + error));

                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Unlike setColorLut, no field records this LUT, so no getter can return it.
     */
    void setThermographyColorLut(final SeekwareLut lut)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(lut.getLutIndex());
                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorLutThermography.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if(error != 0)
                            {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(thrm LUT) returned: " + error));
                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Unlike the SeekwareLut overload, this leaves colorLUT unchanged, so getColorLUT still
     * returns the last LUT the user chose.
     */
    private void setColorLut(final int seekip_lut)
    {
        // apply the filter
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(seekip_lut);
                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorLut.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if(error != 0)
                            {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(clr LUT) returned: " + error));
                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Stores the LUT at once under this object's monitor and applies its index in a handler task.
     */
    void setColorLut(final SeekwareLut lut)
    {
        synchronized (this)
        {
            colorLUT = lut;
        }
        // apply the filter
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(lut.getLutIndex());
                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorLut.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if(error != 0)
                            {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(clr LUT) returned: " + error));
                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Stored at once and sent to SeekIP as a 4-byte little-endian float in a handler task.
     */
    void setThermographyThreshold(final float thresholdCelcius)
    {
        synchronized (this){
            thresholdInCelcius = thresholdCelcius;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid())
                {
                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putFloat(thresholdCelcius);
                    try {
                        synchronized (ipLockObject) {
                            Utils.appendLiveLog("calling seekIPSetFeature");
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorLutThermographyThreshold.getFeatureIndex(), bb, bb.capacity());
                            Utils.appendLiveLog("returned from seekIPSetFeature");
                            if(error != 0)
                            {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(threshold) returned: " + error));

                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Stores the mode at once and maps it to a SeekIP display mode in a handler task.
     */
    void setThermographyDisplayMode(final SeekwareDisplayMode dispMode)
    {
        synchronized (this)
        {
            displayMode = dispMode;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIPContextValid()) {

                    SeekwareNativeLib.seekIpThermographyDisplayMode ipMode;
                    switch (dispMode) {
                        case SeekwareDisplayModeDefault:
                            ipMode = SeekwareNativeLib.seekIpThermographyDisplayMode.modeThermographyDefault;

                            break;
                        case SeekwareDisplayModeEqual:
                            ipMode = SeekwareNativeLib.seekIpThermographyDisplayMode.modeThermographyEqual;
                            // These calls only post new tasks; since this code already runs on the
                            // handler thread, the LUT changes take effect after the display mode
                            // below has been set.
                            setColorLut(SeekwareNativeLib.SEEKIP_LUT_GRAYSCALE);
                            setThermographyColorLut(SeekwareNativeLib.SEEKIP_LUT_PETCOLOR);
                            break;
                        case SeekwareDisplayModeAbove:
                            ipMode = SeekwareNativeLib.seekIpThermographyDisplayMode.modeThermographyAbove;
                            setColorLut(SeekwareNativeLib.SEEKIP_LUT_GRAYSCALE);
                            setThermographyColorLut(SeekwareNativeLib.SEEKIP_LUT_HOTIRON);
                            break;
                        case SeekwareDisplayModeBelow:
                            ipMode = SeekwareNativeLib.seekIpThermographyDisplayMode.modeThermographyBelow;
                            setColorLut(SeekwareNativeLib.SEEKIP_LUT_GRAYSCALE);
                            setThermographyColorLut(SeekwareNativeLib.SEEKIP_LUT_HOTMETALBLUE);
                            break;
                        default:
                            // Spot, MinMax and any other value return here without any native
                            // call.
                            return;
                    }

                    ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(ipMode.getDisplayModeIndex());
                    try {
                        synchronized (ipLockObject) {
                            int error = SeekwareNativeLib.SeekIPsetFeature(seekip_internal_context, SeekwareNativeLib.seekIpFeature.featureColorDisplayMode.getFeatureIndex(), bb, bb.capacity());
                            if (error != 0) {
                                Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIP_setFeature(clr LUT) returned: " + error));

                            }
                        }
                    }catch (Exception coffee)
                    {
                        Seekware.reportException(coffee);
                    }
                }
            }
        });
    }

    /**
     * Runs the native pipeline on one buffer set, filling the filtered, thermal and color buffers
     * from the raw one; false means the frame is skipped.
     */
    private boolean processImage(ByteBuffer rawBytes, ByteBuffer filteredBytes, FloatBuffer thermalBytes, ByteBuffer colorBytes)
    {
        if(isIPContextValid())
        {
            // A status other than IMAGING skips the frame without touching the native library.
            if(!getDeviceStatus().equals(DEVICE_STATUS.IMAGING))
            {
                return false;
            }

            // Four slots each, in the order raw, filtered, thermal, color, matching the buffer
            // arguments of SeekIPprocess; the results area holds 7 four-byte values.
            IntBuffer elemSizes = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            IntBuffer pixSizes = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            ByteBuffer thermResults = ByteBuffer.allocateDirect(7 * 4).order(ByteOrder.LITTLE_ENDIAN);

            // 2 bytes per input/raw pixel
            elemSizes.put( 2);
            // 2 bytes per filtered pixel
            elemSizes.put(2);
            // 4 bytes per thermographic pixel
            elemSizes.put(4);
            // 4 bytes per RGBA pixel
            elemSizes.put(4);

            SeekwareNativeLib.frameFormat rawFormat = SeekwareNativeLib.seekIPgetRawFrameFormat(this.seekip_internal_context);
            SeekwareNativeLib.frameFormat filteredFormat = SeekwareNativeLib.seekIPgetFilteredFrameFormat(this.seekip_internal_context);
            SeekwareNativeLib.frameFormat thermalFormat = SeekwareNativeLib.seekIPgetThermalFrameFormat(this.seekip_internal_context);
            SeekwareNativeLib.frameFormat colorFormat = SeekwareNativeLib.seekIPgetColorFrameFormat(this.seekip_internal_context);

            // Each pixel count is the product of a format's rows and columns; frame formats are
            // fetched again for every frame.
            pixSizes.put(rawFormat.getRows() * rawFormat.getCols()); // raw pixelcount
            pixSizes.put(filteredFormat.getRows() * filteredFormat.getCols()); // filtered
            pixSizes.put(rawFormat.getRows() * thermalFormat.getCols()); // thermal
            pixSizes.put(colorFormat.getRows() * colorFormat.getCols()); // color


            try{
                int error;

                // Lock order is ipLockObject, then raw, filtered, thermal and color buffers; other
                // code taking several of these must use the same order to avoid deadlock.
                synchronized (ipLockObject) {
                    synchronized (rawBytes) {
                        synchronized (filteredBytes) {
                            synchronized (thermalBytes) {
                                synchronized (colorBytes) {
                                    Utils.appendLiveLog("calling seekIPprocess");
                                    error = SeekwareNativeLib.SeekIPprocess(seekip_internal_context, elemSizes, pixSizes, rawBytes, filteredBytes, thermalBytes, colorBytes, thermResults, this.getThermalUnit());
                                    Utils.appendLiveLog("returned from seekIPprocess");
                                    if (error != 0) {
                                        // 1402 is not reported, the frame is just skipped
                                        if (error != 1402) {
                                            Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "SeekIPprocess returned: " + error));

                                            return false;
                                        }
                                        else {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                FloatBuffer floatView = thermResults.asFloatBuffer();
                IntBuffer intView = thermResults.asIntBuffer();

                // results are read but not used
                intView.rewind();
                intView.get();

                intView.get();
                intView.get();
                intView.get();

                // Float index 4 is byte offset 16, right after the four ints, so the three floats
                // fill the last 12 bytes of the 28-byte area.
                floatView.position(4);
                floatView.get();
                floatView.get();
                floatView.get();

            }catch (Exception coffee)
            {
                Seekware.reportException(coffee);
                return false;
            }
        }
        return true;
    }


    /**
     * Callback codes: DeviceInitComplete gets INIT_SUCCESS, FIRMWARE_UPDATE_REQUIRED or
     * INIT_FAILURE; FirmwareUpdateComplete gets one of the three FW_ codes.
     */
    interface deviceInitListener
    {
        int INIT_SUCCESS = 0;
        int FIRMWARE_UPDATE_REQUIRED = 1;
        int INIT_FAILURE = 2;
        int FW_FAILURE = 3;
        int FW_SUCCESS_RESTART_NEEDED = 4;
        int FW_SUCCESS_SOFT_RESET = 5;

        void DeviceInitComplete(SeekwareDevice dev, int result);
        void FirmwareUpdateComplete(SeekwareDevice dev, int result);
    }

    void reInitDevice()
    {
        // Puts the device to sleep, waits, then requests run mode again.

        Thread newDeviceCreationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("DEVICE","RE-initializing device!");

                // The 2.5 s wait is far longer than the roughly 200 ms debounce, so the Sleep
                // request has run before the Run request is queued.
                setOperationMode(SeekwareOperationMode.SeekwareOperationModeSleep);

                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    Seekware.reportException(e);
                    e.printStackTrace();
                }
                setOperationMode(SeekwareOperationMode.SeekwareOperationModeRun);

            }
        });
        // Thread.run executes the body on the calling thread, so the caller blocks for about 2.5
        // s.
        newDeviceCreationThread.run();
    }


    /**
     * Builds one sequence that reads the factory block in 64-byte chunks with a 10-unit wait after
     * each, storing the chunks into cameraFactorySettingsData in order.
     */
    private boolean initializeFactorySettingsData()
    {
        boolean result = false;

        Utils.appendLiveLog("Initialize factory settings data");
        RequestSequence seq = new RequestSequence(this.reqHandler, true);

        RequestSequence.SUBIRequest first, tmp;

        first = seq.construct();
        tmp = first;

        int bytesToGrab, bytesToSkip;


        int bytesRequested = FACTORY_SETTINGS_BYTES;

        int byteIncrement = 0x40; // 64

        // allow reading partial
        bytesToGrab = byteIncrement;

        // Rewound first so a repeated read overwrites from the start of the buffer.
        cameraFactorySettingsData.rewind();
        // Example: with 5120 bytes, bytesToSkip runs 0, 64, ..., 5056; each pass selects 32 words
        // at word offset bytesToSkip / 2 and fetches 64 bytes, giving 80 passes.
        for (bytesToSkip = 0; bytesToSkip < bytesRequested; bytesToSkip += byteIncrement) {
            if ((bytesRequested - bytesToSkip) < byteIncrement) {
                bytesToGrab = bytesRequested - bytesToSkip;
            }

            // feature arguments are in 16-bit words
            Utils.appendLiveLog("gonna read factory settings: " + bytesToGrab / 2 + " , " + bytesToSkip / 2 + " , 0");
            // tmp is reassigned to what the chain returns, so each pass continues from the end of
            // the previous one.
            tmp = tmp.append(seq.new SetFactorySettingsFeatures(bytesToGrab / 2, bytesToSkip / 2, 0))
                    .append(seq.new GetFactorySettings(bytesToGrab)).setResultHandler(seq.new requestResultHandler() {
                @Override
                public boolean handleResponse(int errorCode, byte[] response) {
                    if (errorCode == 0) {
                        // Each successful chunk goes to the buffer's current position, so the
                        // chunks end up contiguous in read order.
                        cameraFactorySettingsData.put(response);
                    } else {
                        return false;
                    }
                    return true;

                }
            })
                    .append(seq.new InjectWaitRequest(10));
        }

        seq.RunSequence(this.getSUBIDev());
        // Counts as loaded unless the sequence reports ABORTED.
        if (!seq.getStatus().equals(RequestSequence.RequestSequenceStatus.ABORTED)) {
            result = true;
        }

        return result;
    }

    private boolean initializeNativeComponents()
    {
        boolean result = false;
        Utils.appendLiveLog("Initializing SeekIP");
        // Eight-byte output area for SeekIPinit; only the first int is read back, as the context
        // handle.
        ByteBuffer cntxt = ByteBuffer.allocateDirect(2 * 4);
        cntxt.rewind();
        try {
            synchronized (ipLockObject) {
                Utils.appendLiveLog("calling seekIPInit");
                // Passes the factory block as the first argument and null as the second.
                int error = SeekwareNativeLib.SeekIPinit(cameraFactorySettingsData, null, cntxt);
                Utils.appendLiveLog("SeekIPinit returns: " + error);
                // The byte order is set before the int view is created, because a view takes the
                // order in force when it is made.
                IntBuffer tmp = cntxt.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                if (error == 0) {

                    this.seekip_internal_context = tmp.get(0);
                    Utils.appendLiveLog("SeekIP.context: " + this.seekip_internal_context);

                    // Works inside this lock because the handle is already stored and Java
                    // monitors are reentrant; any failure here is reported and the method returns
                    // false.
                    this.initializeImagingBuffers();
                    result = true;

                } else {
                    Seekware.reportException(new SeekwareException(SeekwareResult.SeekwareResultGeneralFailure, "IP_init returned: " + error));

                }
            }
        }catch (Exception coffee)
        {
            Seekware.reportException(coffee);
        }
        return result;
    }

    /**
     * Does nothing when no context exists, so calls from removeDevice and leaveRunMode can follow
     * each other.
     */
    private void deInitNativeComponents()
    {
        if(isIPContextValid())
        {
            Utils.appendLiveLog("SeekIP: calling de-init");
            synchronized (ipLockObject)
            {
                Utils.appendLiveLog("calling seekIP deinit");
                int error = SeekwareNativeLib.SeekIPdeInit(this.seekip_internal_context);
                Utils.appendLiveLog("SeekIP: calling de-init returned: " + error);
                // The handle is reset whatever the deinit call returned, so later feature calls
                // and frames skip the native library.
                this.seekip_internal_context = -1;
            }
        }
    }




    /**
     * Every call also writes a log line with the USB device id and status.
     */
    DEVICE_STATUS getDeviceStatus() {

        synchronized (statusLock) {
            Utils.appendLiveLog("#" + getSUBIDev().getvUsbDevice().getDeviceId() + "-->DevStatus: " + printDevStatus());

            return devStatus;
        }
    }

    /**
     * Maps each status to its name under statusLock; INVALIDSTATE covers any value the switch does
     * not name.
     */
    public String printDevStatus()
    {
        String s;
        synchronized (statusLock) {
            switch (devStatus) {

                case NONE:
                    s = "NONE";
                    break;
                case DISCONNECTED:
                    s = "DISCONNECTED";
                    break;
                case INITIALIZING:
                    s = "INITIALIZING";
                    break;
                case READY:
                    s = "READY";
                    break;
                case IMAGING:
                    s = "IMAGING";
                    break;
                case DISCONNECT_REQUESTED:
                    s = "DISCONNECT_REQUESTED";
                    break;
                default:
                    s = "INVALIDSTATE";
                    break;
            }
        }
        return s;
    }

    /**
     * The only writer of devStatus after construction; it never leaves DISCONNECTED.
     */
    private void changeStatus(DEVICE_STATUS newStatus) {
        synchronized (statusLock) {

            DEVICE_STATUS oldStatus = this.devStatus;

            // never leave DISCONNECTED state
            if (oldStatus.equals(DEVICE_STATUS.DISCONNECTED)) {
                return;
            }

            this.devStatus = newStatus;

            // The pending acquisition count is reset only on an actual change into READY or
            // IMAGING, not when the same status is set again.
            if (newStatus != oldStatus) {

                switch (newStatus) {

                    case READY:
                        synchronized (pendingLock) {
                            // reset the pending acquisition count
                            this.pendingDataAcqMessages = 0;
                        }
                        break;
                    case IMAGING:
                        synchronized (pendingLock) {
                            // reset the pending acquisition count
                            this.pendingDataAcqMessages = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Throws IllegalStateException before run mode starts and after native teardown.
     */
    SeekwareNativeLib.frameFormat getRawFrameFormat() throws IllegalStateException
    {
        if(!isIPContextValid())
        {
            throw new IllegalStateException("Image-processing not initialized");
        }

        return SeekwareNativeLib.seekIPgetRawFrameFormat(this.seekip_internal_context);
    }

    /**
     * Throws IllegalStateException while no native context exists.
     */
    SeekwareNativeLib.frameFormat getFilteredFrameFormat() throws IllegalStateException
    {
        if(!isIPContextValid())
        {
            throw new IllegalStateException("Image-processing not initialized");
        }

        return SeekwareNativeLib.seekIPgetFilteredFrameFormat(this.seekip_internal_context);
    }

    /**
     * Throws IllegalStateException while no native context exists.
     */
    SeekwareNativeLib.frameFormat getThermalFrameFormat() throws IllegalStateException
    {
        if(!isIPContextValid())
        {
            throw new IllegalStateException("Image-processing not initialized");
        }

        return SeekwareNativeLib.seekIPgetThermalFrameFormat(this.seekip_internal_context);
    }

    /**
     * Throws IllegalStateException while no native context exists.
     */
    SeekwareNativeLib.frameFormat getColorFrameFormat() throws IllegalStateException
    {
        if(!isIPContextValid())
        {
            throw new IllegalStateException("Image-processing not initialized");
        }

        return SeekwareNativeLib.seekIPgetColorFrameFormat(this.seekip_internal_context);
    }

    public int getFrameRate()
    {
        // A literal equal to DESIGN_LIMIT_FPS but not read from it; changing that field leaves
        // this value as it is.
        return 8;
    }

    public String getHardwareVersion() {
        // Fixed value; nothing is read from the device.
        return "0.0.0.5";
    }

    /**
     * False when the firmware version is not available; the exception is reported and not passed
     * on.
     */
    boolean doesDeviceSupportThermographyData()
    {
        boolean result = false;
        try {
            result = doesFirmwareSupportThermographyData(getFirmwareVersion());
        }catch (SeekwareException se)
        {
            Seekware.reportException(se);
        }
        return result;
    }


    /**
     * Holds the last SeekwareLut passed to setColorLut, or null if none has been set.
     */
    SeekwareLut getColorLUT()
    {
        synchronized (this) {
            return colorLUT;
        }
    }
    float getThermographyThreshold()
    {
        synchronized (this) {
            return thresholdInCelcius;
        }
    }
    SeekwareDisplayMode getThermographyMode()
    {
        synchronized (this) {
            return displayMode;
        }
    }

    boolean getUseImageSmoothing()
    {
        synchronized (this) {
            return useSmoothing;
        }
    }

    /**
     * Takes effect with the next SeekIPprocess call, which reads the unit for every frame.
     */
    void setThermalUnit(Seekware.sw_temp_unit unit)
    {
        synchronized (this) {
            this.tempUnit = unit;
        }
    }

    Seekware.sw_temp_unit getThermalUnit()
    {
        synchronized (this) {
            return this.tempUnit;
        }
    }





}
