/*
 * Wraps a native image-processing library behind static Java methods, each of which holds one
 * shared lock so only one call into the library runs at a time. The int context taken by most
 * wrappers is passed unchanged to the native side, and features are addressed by the ids in
 * seekIpFeature. The four seekIPget...FrameFormat helpers read frame width, height and element
 * size through SeekIPgetFeature and pack them into a frameFormat. SeekIPprocess fills the caller's
 * buffers natively and then rescales the thermal values to the requested temperature unit.
 */
package com.midelin.Seekware;

import com.branonex.swCore.Seekware;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class SeekwareNativeLib
{
    /**
     * Static monitor shared by every SeekIP wrapper below, so the native init, deInit, version,
     * feature and process calls never overlap across threads.
     */
    private static Object seekIPLock = new Object();


    // Color LUTs
    public static final int SEEKIP_LUT_GRAYSCALE = 1;
    public static final int SEEKIP_LUT_COOL = 2;
    public static final int SEEKIP_LUT_FIRE = 3;
    public static final int SEEKIP_LUT_GLOW = 4;
    public static final int SEEKIP_LUT_ICA = 5;
    public static final int SEEKIP_LUT_SPECTRUM = 6;
    public static final int SEEKIP_LUT_SMART = 7;
    public static final int SEEKIP_LUT_UNIONJACK = 8;
    public static final int SEEKIP_LUT_YELLOWHOT = 9;
    public static final int SEEKIP_LUT_COLDEST = 10;
    public static final int SEEKIP_LUT_HOTTEST = 11;
    public static final int SEEKIP_LUT_REDHOT = 12;
    public static final int SEEKIP_LUT_SEPIA = 13;
    public static final int SEEKIP_LUT_ROYAL = 14;
    public static final int SEEKIP_LUT_JET = 15;
    public static final int SEEKIP_LUT_GEM = 16;
    public static final int SEEKIP_LUT_BLACK = 17;
    public static final int SEEKIP_LUT_PETCOLOR = 18;
    public static final int SEEKIP_LUT_HOTMETALBLUE = 19;
    public static final int SEEKIP_LUT_HOTIRON = 20;


    /**
     * SeekIp feature list.
     */
    public enum seekIpFeature {

        /**
         * Ids jump from 12 to 500, so a constant's ordinal does not match its id; pass
         * getFeatureIndex() to the native calls, never ordinal().
         */
        featureThermographySpotX(0),
        featureThermographySpotY(1),
        featureThermographyPadLeft(2),
        featureThermographyPadRight(3),
        featureThermographyPadTop(4),
        featureThermographyPadBottom(5),

        featureColorDisplayMode(6),
        featureColorLut(7),
        featureColorSoftKnee(8),

        featureColorLutThermography(9),
        featureColorLutThermographyThreshold(10),
        featureColorLutThermographyEpsilon(11),

        featureFilterSmoothing(12),

        /**
         * Ids 500 to 511 hold width, height and element size for the raw, filtered, thermal and
         * color frames; the frame-format helpers read each of them as a 4-byte int.
         */
        featureRawImageFrameWidth(500),
        featureRawImageFrameHeight(501),
        featureRawImageFrameElementSizeInBytes(502),

        featureFilteredImageFrameWidth(503),
        featureFilteredImageFrameHeight(504),
        featureFilteredImageFrameElementSizeInBytes(505),

        featureThermalImageFrameWidth(506),
        featureThermalImageFrameHeight(507),
        featureThermalImageFrameElementSizeInBytes(508),

        featureColorImageFrameWidth(509),
        featureColorImageFrameHeight(510),
        featureColorImageFrameElementSizeInBytes(511);

        private final int id;

        seekIpFeature(int id)
        {
            this.id = id;
        }

        public int getFeatureIndex() { return id; }

    }


    /**
     * Geometry of one frame; the constructor takes columns, rows, then bytes per pixel, and each
     * helper below passes width, height and element size in that order.
     */
    public static class frameFormat
    {
        frameFormat(int cols, int rows, int BPP){width=cols; height=rows; Bpp=BPP;}
        int width;
        int height;
        int Bpp;
        boolean isInput;

        public int getRows(){return height;}
        public int getCols(){return width;}
        public int getBytesPerPixel(){return Bpp;}
        /**
         * Example: 320 columns by 240 rows at 2 bytes per pixel gives 153600 bytes; the product is
         * computed in int arithmetic.
         */
        public int getTotalFrameSizeInBytes(){return Bpp*width*height;}
    }

    /**
     * Thermography feature display mode
     */
    public enum seekIpThermographyDisplayMode
    {
        /**
         * Declared in id order, so here the ordinal and getDisplayModeIndex() happen to agree.
         */
        modeThermographyDefault(0),
        modeThermographyAbove(1),
        modeThermographyBelow(2),
        modeThermographyEqual(3);

        private final int id;

        seekIpThermographyDisplayMode(int id)
        {
            this.id = id;
        }

        public int getDisplayModeIndex() { return id; }
    }


    /**
     * Every wrapper follows this pattern: take seekIPLock, call the private native method, and on
     * any Exception report it through Seekware and return 12648430 in place of the native status.
     */
    public static int SeekIPinit(ByteBuffer factoryBuffer, ByteBuffer opCharBuffer, ByteBuffer contextOutBuffer)
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
                result = seekIPinit(factoryBuffer, opCharBuffer, contextOutBuffer);
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }


    /**
     * Releases the native state for the given context, under the same lock and error handling as
     * SeekIPinit.
     */
    public static int SeekIPdeInit(int context)
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
                result = seekIPdeInit(context);
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }

    /**
     * Takes no context, so it can be called before SeekIPinit; still serialized on seekIPLock.
     */
    public static int SeekIPgetVersion()
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
               result = seekIPgetVersion();
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }


    /**
     * The buffer and length go straight to the native side; valueLenInBytes states how many bytes
     * of value the feature uses.
     */
    public static int SeekIPsetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes)
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
                result = seekIPsetFeature(context, feature, value, valueLenInBytes);
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }


    /**
     * The native side writes the feature value into value; the frame-format helpers use a 4-byte
     * little-endian direct buffer for this.
     */
    public static int SeekIPgetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes)
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
                result = seekIPgetFeature(context, feature, value, valueLenInBytes);
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }


    /**
     * Runs the native pipeline, then converts the thermal buffer in place from Celsius to
     * outputUnit.
     */
    public static int SeekIPprocess(int context, IntBuffer elementSizesBuffer, IntBuffer sizeInPixelsBuffer,
                                    ByteBuffer rawBuffer, ByteBuffer filteredBuffer, FloatBuffer thermalBuffer,
                                    ByteBuffer colorBuffer, ByteBuffer thermoResultBuffer,
                                    Seekware.sw_temp_unit outputUnit)
    {
        int result = 0;
        synchronized (seekIPLock)
        {
            try
            {
                result = seekIPprocess(context, elementSizesBuffer, sizeInPixelsBuffer, rawBuffer,
                                       filteredBuffer, thermalBuffer, colorBuffer, thermoResultBuffer);
                // Identity scale and offset, so the default branch leaves every value unchanged
                // after the loop.
                float scale = 1.0f;
                float offset = 0.0f;

                switch (outputUnit)
                {
                    // Returns before the loop, leaving the native Celsius values untouched.
                    case SW_TEMP_C: // by default Celsius is the output
                        return result;

                    // Example: 25 C becomes 25 * 1.8 + 32 = 77 F.
                    case SW_TEMP_F:
                        scale = 1.8f;
                        offset = 32.0f;
                        break;

                    // Example: 25 C becomes 25 + 273.15 = 298.15 K.
                    case SW_TEMP_K:
                        scale = 1.0f;
                        offset = 273.15f;
                        break;
                    default:
                        break;
                }

                // Works on the whole backing array, regardless of position and limit; an exception
                // thrown here is caught below and replaces the native result with 12648430. The
                // conversion runs whatever status the native call returned.
                float[] temperature = thermalBuffer.array();
                final int buffSize = temperature.length;
                for (int i = 0; i < buffSize; i++)
                {
                    temperature[i] = temperature[i]*scale + offset;
                }
            }
            catch (Exception e)
            {
                Seekware.reportException(e);
                result = 12648430;
            }

            return result;
        }
    }


    /**
     * Reuses one 4-byte buffer for three queries; rewinding before each getInt reads the value
     * from offset 0, and rewinding afterwards leaves position 0 for the next query. The status
     * from each SeekIPgetFeature call is not checked.
     */
    public static frameFormat seekIPgetRawFrameFormat(int context)
    {
        // Little-endian order sets how getInt assembles the four bytes the native side writes.
        ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);

        SeekIPgetFeature(context, seekIpFeature.featureRawImageFrameWidth.getFeatureIndex(), bb, 4);
        bb.rewind();
        int width = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureRawImageFrameHeight.getFeatureIndex(), bb, 4);
        bb.rewind();
        int height = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureRawImageFrameElementSizeInBytes.getFeatureIndex(), bb, 4);
        bb.rewind();
        int Bpp = bb.getInt(); bb.rewind();

        // Width becomes cols and height becomes rows, matching the constructor's parameter order.
        return new frameFormat(width, height, Bpp);

    }

    /**
     * Same read sequence as seekIPgetRawFrameFormat, using the filtered-frame feature ids 503 to
     * 505.
     */
    public static frameFormat seekIPgetFilteredFrameFormat(int context)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);

        SeekIPgetFeature(context, seekIpFeature.featureFilteredImageFrameWidth.getFeatureIndex(), bb, 4);
        bb.rewind();
        int width = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureFilteredImageFrameHeight.getFeatureIndex(), bb, 4);
        bb.rewind();
        int height = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureFilteredImageFrameElementSizeInBytes.getFeatureIndex(), bb, 4);
        bb.rewind();
        int Bpp = bb.getInt(); bb.rewind();

        return new frameFormat(width, height, Bpp);

    }

    /**
     * Same read sequence as seekIPgetRawFrameFormat, using the thermal-frame feature ids 506 to
     * 508.
     */
    public static frameFormat seekIPgetThermalFrameFormat(int context)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);

        SeekIPgetFeature(context, seekIpFeature.featureThermalImageFrameWidth.getFeatureIndex(), bb, 4);
        bb.rewind();
        int width = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureThermalImageFrameHeight.getFeatureIndex(), bb, 4);
        bb.rewind();
        int height = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureThermalImageFrameElementSizeInBytes.getFeatureIndex(), bb, 4);
        bb.rewind();
        int Bpp = bb.getInt(); bb.rewind();

        return new frameFormat(width, height, Bpp);

    }

    /**
     * Same read sequence as seekIPgetRawFrameFormat, using the color-frame feature ids 509 to 511.
     */
    public static frameFormat seekIPgetColorFrameFormat(int context)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);

        SeekIPgetFeature(context, seekIpFeature.featureColorImageFrameWidth.getFeatureIndex(), bb, 4);
        bb.rewind();
        int width = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureColorImageFrameHeight.getFeatureIndex(), bb, 4);
        bb.rewind();
        int height = bb.getInt(); bb.rewind();
        SeekIPgetFeature(context, seekIpFeature.featureColorImageFrameElementSizeInBytes.getFeatureIndex(), bb, 4);
        bb.rewind();
        int Bpp = bb.getInt(); bb.rewind();

        return new frameFormat(width, height, Bpp);

    }

    /**
     * Public native method called directly, with no seekIPLock and no exception handling around
     * it.
     */
    public static native int WriteBits(int context, short bitIndex, int value, int bitLength, ByteBuffer buffer);

    /**
     * Private native entry points, reached only through the locked wrappers above.
     */
    private static native int seekIPinit(ByteBuffer factoryBuffer, ByteBuffer opCharBuffer, ByteBuffer contextOutBuffer);
    private static native int seekIPdeInit(int context);
    private static native int seekIPgetVersion();
    private static native int seekIPsetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes);
    private static native int seekIPgetFeature(int context, int feature, ByteBuffer value, int valueLenInBytes);
    private static native int seekIPprocess(int context, IntBuffer elementSizesBuffer, IntBuffer sizeInPixelsBuffer,
                                            ByteBuffer rawBuffer, ByteBuffer filteredBuffer, FloatBuffer thermalBuffer,
                                            ByteBuffer colorBuffer, ByteBuffer thermoResultBuffer);
}
