package standin;

import com.midelin.Seekware.SeekwareNativeLib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the missing native library Seekware (SeekIP), as a Robolectric shadow of
 * SeekwareNativeLib's natives. Its frames are UsbCamera's: 320 x 240, raw and filtered 2 bytes a
 * pixel, thermal 4 (a float), colour 4 (RGBA). Processing turns a raw value into degrees C as
 * raw / 64 - 40 and colours the frame's range, coldest to hottest, with the colour LUT set through
 * the featureColorLut feature: plain ramps through the colours each LUT's name says.
 */
@Implements(SeekwareNativeLib.class)
public class ShadowSeekwareNativeLib {

    private static final Map<Integer, Integer> contextLuts = new HashMap<Integer, Integer>();
    private static int nextContext = 1;

    /** The ramp of each LUT index; grayscale for the others. */
    private static int[] lutColors(int lut) {
        switch (lut) {
            case SeekwareNativeLib.SEEKIP_LUT_COOL:
                return new int[]{0x0000FF, 0x00FFFF, 0xFFFFFF};
            case SeekwareNativeLib.SEEKIP_LUT_FIRE:
                return new int[]{0x000000, 0xFF0000, 0xFFFF00};
            case SeekwareNativeLib.SEEKIP_LUT_GLOW:
                return new int[]{0x000000, 0xFF0000, 0xFFFF00, 0xFFFFFF};
            case SeekwareNativeLib.SEEKIP_LUT_COLDEST:
                return new int[]{0x0000FF, 0x808080, 0xFFFFFF};
            case SeekwareNativeLib.SEEKIP_LUT_REDHOT:
                return new int[]{0x000000, 0xFFFFFF, 0xFF0000};
            case SeekwareNativeLib.SEEKIP_LUT_GEM:
                return new int[]{0x800080, 0x0000FF, 0x00FF00, 0xFFFF00};
            case SeekwareNativeLib.SEEKIP_LUT_BLACK:
                return new int[]{0xFFFFFF, 0x000000};
            default:
                return new int[]{0x000000, 0xFFFFFF};
        }
    }

    @Implementation
    protected static synchronized int seekIPinit(ByteBuffer factoryBuffer, ByteBuffer opCharBuffer, ByteBuffer contextOutBuffer) {
        int context = nextContext++;
        contextLuts.put(context, SeekwareNativeLib.SEEKIP_LUT_GRAYSCALE);
        contextOutBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(0, context);
        return 0;
    }

    @Implementation
    protected static synchronized int seekIPdeInit(int context) {
        return contextLuts.remove(context) == null ? 1 : 0;
    }

    @Implementation
    protected static synchronized int seekIPsetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes) {
        if (!contextLuts.containsKey(context)) {
            return 1;
        }
        if (feature == SeekwareNativeLib.seekIpFeature.featureColorLut.getFeatureIndex()) {
            contextLuts.put(context, value.order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        }
        return 0;
    }

    @Implementation
    protected static int seekIPgetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes) {
        int first = SeekwareNativeLib.seekIpFeature.featureRawImageFrameWidth.getFeatureIndex();
        if (feature < first || feature > first + 11) {
            return 1;
        }
        // Per frame kind (raw, filtered, thermal, colour): width, height, bytes per pixel.
        int[] sizes = {UsbCamera.COLS, UsbCamera.ROWS, 2, UsbCamera.COLS, UsbCamera.ROWS, 2,
                UsbCamera.COLS, UsbCamera.ROWS, 4, UsbCamera.COLS, UsbCamera.ROWS, 4};
        value.order(ByteOrder.LITTLE_ENDIAN).putInt(0, sizes[feature - first]);
        return 0;
    }

    @Implementation
    protected static int seekIPprocess(int context, IntBuffer elementSizesBuffer, IntBuffer sizeInPixelsBuffer,
                                       ByteBuffer rawBuffer, ByteBuffer filteredBuffer, FloatBuffer thermalBuffer,
                                       ByteBuffer colorBuffer, ByteBuffer thermoResultBuffer) {
        Integer lut;
        synchronized (ShadowSeekwareNativeLib.class) {
            lut = contextLuts.get(context);
        }
        if (lut == null) {
            return 1;
        }
        int pixels = UsbCamera.COLS * UsbCamera.ROWS;
        ByteBuffer raw = rawBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        float[] celsius = new float[pixels];
        int hottest = 0;
        int coldest = 0;
        for (int i = 0; i < pixels; i++) {
            celsius[i] = (raw.getShort(2 * i) & 0xFFFF) / 64f - 40;
            thermalBuffer.put(i, celsius[i]);
            hottest = celsius[i] > celsius[hottest] ? i : hottest;
            coldest = celsius[i] < celsius[coldest] ? i : coldest;
        }
        int[] ramp = lutColors(lut);
        float range = Math.max(celsius[hottest] - celsius[coldest], 0.001f);
        for (int i = 0; i < pixels; i++) {
            float at = (celsius[i] - celsius[coldest]) / range * (ramp.length - 1);
            int from = Math.min((int) at, ramp.length - 2);
            float t = at - from;
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                int a = ramp[from] >> shift & 0xFF;
                int b = ramp[from + 1] >> shift & 0xFF;
                colorBuffer.put(4 * i + c, (byte) Math.round(a + (b - a) * t));
            }
            colorBuffer.put(4 * i + 3, (byte) 0xFF);
        }
        return 0;
    }
}
