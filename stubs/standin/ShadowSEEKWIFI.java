package standin;

import android.content.Context;

import com.norribex.seek.socket.IRCallBackInterface;
import com.norribex.seek.socket.IRFileInfo;
import com.norribex.seek.socket.SEEKWIFI;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.media.SeekIRUDP;

/**
 * Stand-in for the native library seekwifi, the link to the Wi-Fi camera: a Robolectric shadow of
 * SEEKWIFI's natives. ConnectDevice connects to the camera (WifiCamera) at the address discovery
 * found; the requests are answered through the registered IRCallBackInterface with the camera's
 * state, and its file list is that of the folder it serves.
 */
@Implements(SEEKWIFI.class)
public class ShadowSEEKWIFI {

    private static IRCallBackInterface callback;
    private static WifiCamera camera;

    @Implementation
    protected static boolean initDevice(Context context) {
        return true;
    }

    @Implementation
    protected static void setRealTimeCallback(IRCallBackInterface cb) {
        callback = cb;
        camera = null;
    }

    @Implementation
    protected static boolean ConnectDevice() {
        String ip = SeekIRUDP.getInstance().getDeviceIP();
        WifiCamera found = WifiCamera.current();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, 80), 1000);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        if (found == null) {
            return false;
        }
        camera = found;
        callback.NetWorkState(1);
        return true;
    }

    @Implementation
    protected static void CloseDevice() {
        if (camera != null) {
            camera = null;
            callback.NetWorkState(0);
        }
    }

    @Implementation
    protected static void getIrWidth() {
        if (camera != null) {
            callback.IRWidth(camera.width);
        }
    }

    @Implementation
    protected static void getIrHeight() {
        if (camera != null) {
            callback.IRHeight(camera.height);
        }
    }

    @Implementation
    protected static void getPalette() {
        if (camera != null) {
            callback.IRPalette(camera.palette);
        }
    }

    @Implementation
    protected static void getImageMode() {
        if (camera != null) {
            callback.IRImageMode(camera.imageMode);
        }
    }

    @Implementation
    protected static void getFcamFileType() {
        if (camera == null) {
            return;
        }
        String base = "http://" + SeekIRUDP.getInstance().getDeviceIP() + "/";
        for (File file : camera.list()) {
            IRFileInfo info = new IRFileInfo();
            boolean video = file.getName().toLowerCase().endsWith(".mp4");
            info.FileName = file.getName();
            info.FileUrl = base + file.getName();
            info.ThumbnailUrl = video ? null : info.FileUrl;
            info.FileSize = file.length();
            Date made = new Date(file.lastModified());
            info.Day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(made);
            info.Time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(made);
            info.Type = video ? 1 : 0;
            callback.IRFileInfo(info);
        }
        callback.IRFileFinish();
    }

    @Implementation
    protected static void UpgradeDevice() {
        if (camera != null) {
            camera.upgrade();
        }
    }
}
