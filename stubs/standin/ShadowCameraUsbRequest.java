package standin;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the USB host stack under Robolectric: a bulk IN request, filled by the plugged-in
 * UsbCamera when queued and then handed back by its connection's requestWait.
 */
@Implements(UsbRequest.class)
public class ShadowCameraUsbRequest {

    @RealObject
    private UsbRequest realRequest;
    private UsbDeviceConnection connection;

    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        return true;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        UsbCamera camera = UsbCamera.plugged();
        if (camera == null) {
            return false;
        }
        // Fills the buffer before returning, where Android completes a queued transfer later,
        // asynchronously.
        camera.bulkIn(buffer, length);
        ((ShadowCameraUsbConnection) Shadow.extract(connection)).completed.add(realRequest);
        return true;
    }
}
