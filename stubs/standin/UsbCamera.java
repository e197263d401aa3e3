package standin;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.DoubleBinaryOperator;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for the USB thermal camera, which can't be had here: a device of vendor 10397, product
 * 16 with a vendor interface (subclass 240) and a bulk IN endpoint, known to Android through
 * Robolectric's ShadowUsbManager. It answers the vendor control requests of the app's open
 * sequence as firmware 1.3.0.0 (so no flash is needed) and sends each frame in bulk chunks after
 * START_GET_IMAGE; ShadowCameraUsbConnection and ShadowCameraUsbRequest carry the transfers. Its
 * scene: 20 + 0.05 x + 0.02 y degrees C, with a 60 degrees C disk of radius 12 about (240, 60),
 * until a test gives it another; a raw value is (degrees C + 40) x 64.
 */
public class UsbCamera {

    public static final int COLS = 320;
    public static final int ROWS = 240;

    /** The device descriptor: USB 2.0, vendor class, bMaxPacketSize0 64, vendor 10397, product 16. */
    static final byte[] DEVICE_DESCRIPTOR = {18, 1, 0, 2, (byte) 0xFF, 0, 0, 64, (byte) 0x9D, 0x28, 16, 0, 0, 1, 1, 2, 3, 1};

    private static UsbCamera plugged;

    private final UsbDevice device;
    private final byte[] factorySettings = new byte[5120];
    private int factoryOffset;
    private int operationMode;
    private final byte[] frame = new byte[COLS * ROWS * 2];
    private int frameRead;
    private int framesSent;

    /** The camera as plugged in: Android lists it, with the app's permission. */
    public static synchronized UsbCamera plugIn(Context context) {
        plugged = new UsbCamera();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ((ShadowUsbManager) Shadow.extract(usb)).addOrUpdateUsbDevice(plugged.device, true);
        return plugged;
    }

    static synchronized UsbCamera plugged() {
        return plugged;
    }

    private UsbCamera() {
        UsbEndpoint bulkIn = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface vendor = new UsbInterface(0, 0, "thermal", UsbConstants.USB_CLASS_VENDOR_SPEC, 240, 0);
        vendor.setEndpoints(new Parcelable[]{bulkIn});
        UsbConfiguration configuration = new UsbConfiguration(1, "camera", 0x80, 250);
        configuration.setInterfaces(new Parcelable[]{vendor});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 10397, 16, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0,
                "stand-in", "thermal camera", "1.0", new UsbConfiguration[]{configuration}, "SN0001", false, false,
                false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN0001";
                    }
                });
        byte[] serial = "SN1234567890".getBytes();
        System.arraycopy(serial, 0, factorySettings, 16, serial.length);
        scene((x, y) -> Math.hypot(x - 240, y - 60) <= 12 ? 60 : 20 + 0.05 * x + 0.02 * y);
    }

    /** The scene the next frames show: degrees C at (x, y). */
    public synchronized void scene(DoubleBinaryOperator celsius) {
        ByteBuffer scene = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < ROWS; y++) {
            for (int x = 0; x < COLS; x++) {
                scene.putShort((short) Math.round((celsius.applyAsDouble(x, y) + 40) * 64));
            }
        }
    }

    /** The attach broadcast's intent, which starts the activity that filters for this device. */
    public Intent attachIntent() {
        return new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device);
    }

    /** Unplugs the camera: Android drops it and broadcasts the detach. */
    public void unplug(Context context) {
        synchronized (UsbCamera.class) {
            plugged = null;
        }
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ((ShadowUsbManager) Shadow.extract(usb)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** How many whole frames the camera has sent. */
    public synchronized int framesSent() {
        return framesSent;
    }

    /** A vendor control request: the bytes moved, or -1 for a request the camera does not know. */
    synchronized int control(int request, byte[] buffer, int length) {
        ByteBuffer data = ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        switch (request) {
            case 0x4E: // firmware info: 1.3.0.0, major first
                data.put(new byte[]{1, 3, 0, 0}, 0, Math.min(4, length));
                return length;
            case 0x36: // chip id
                for (int i = 0; i < length; i++) {
                    buffer[i] = (byte) (i + 1);
                }
                return length;
            case 0x56: // factory settings window: words, offset in words, memory
                factoryOffset = (data.getShort(2) & 0xFFFF) * 2;
                return length;
            case 0x58: // factory settings read
                System.arraycopy(factorySettings, factoryOffset, buffer, 0, Math.min(length, factorySettings.length - factoryOffset));
                return length;
            case 0x3C: // operation mode
                operationMode = data.getShort(0);
                return length;
            case 0x3D:
                data.putShort(0, (short) operationMode);
                return length;
            case 0x53: // start a frame transfer; the size in words comes as its low 16 bits
                frameRead = 0;
                return (data.getShort(0) & 0xFFFF) == (frame.length / 2 & 0xFFFF) ? length : -1;
            case 0x54: // target platform
            case 0x3E: // image processing mode
            case 0x55: // firmware info feature
                return length;
            default:
                return -1;
        }
    }

    /** The next bytes of the frame being sent. */
    synchronized void bulkIn(ByteBuffer buffer, int length) {
        int n = Math.min(length, frame.length - frameRead);
        buffer.put(frame, frameRead, n);
        frameRead += n;
        if (frameRead == frame.length) {
            framesSent++;
        }
    }
}
