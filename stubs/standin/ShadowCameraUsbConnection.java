package standin;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the USB host stack under Robolectric: a connection to the plugged-in UsbCamera.
 * Control transfers go to the camera; requestWait hands back the bulk requests it has filled.
 * Once the camera is unplugged, transfers fail.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowCameraUsbConnection {

    final LinkedBlockingQueue<UsbRequest> completed = new LinkedBlockingQueue<UsbRequest>();

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return UsbCamera.plugged() != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected byte[] getRawDescriptors() {
        return UsbCamera.DEVICE_DESCRIPTOR.clone();
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        UsbCamera camera = UsbCamera.plugged();
        return camera == null ? -1 : camera.control(request, buffer, length);
    }

    @Implementation
    protected UsbRequest requestWait() {
        // Returns null after two seconds; Android's requestWait blocks until a request completes.
        try {
            return completed.poll(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Implementation
    protected void close() {
    }
}
