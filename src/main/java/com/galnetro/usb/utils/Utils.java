/*
 * Formats byte arrays as hex or binary text, parses hex text into a fixed-length byte array, and
 * writes messages to the Android debug log. All methods are static and hold no state between
 * calls.
 */
package com.galnetro.usb.utils;

import android.util.Log;

public class Utils {
    public static String logFileName = null;

    /**
     * Masking to 0–255 makes each byte print as exactly two lowercase digits, so {-1, 10} gives
     * "0xff0a".
     */
    public static String byteArrayToHex(byte[] a) {
        if (a != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : a)
                sb.append(String.format("%02x", b & 0xff));
            return "0x" + sb.toString();
        }
        return "__null__";
    }

    /**
     * The result is right-aligned: for ("abc", 3) the string becomes "0ABC", giving {0x00, 0x0A,
     * 0xBC}. Extra leading digits beyond byteNum bytes are dropped.
     */
    public static byte[] hexStringToByteArray(String s, int byteNum) {
        byte[] ret = new byte[byteNum];
        String hex = "0123456789ABCDEF";
        // Upper-casing lets lowercase digits match the lookup string; an odd count of digits gets a
        // leading 0, so the first digit is kept.
        s = s.toUpperCase();
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        int pos = byteNum - 1;
        // walk the string from its end, two hex digits per byte
        for (int i = s.length(); i >= 0; i -= 2) {
            if (i - 2 < 0 || pos < 0) {
                break;
            }
            String ss = s.substring(i - 2, i);
            char a = ss.charAt(0);
            char b = ss.charAt(1);
            int value = (hex.indexOf(a) << 4) + hex.indexOf(b);
            ret[pos] = (byte) value;
            pos--;
        }
        // Any bytes the string did not reach, on the left, are set to zero.
        while (pos >= 0) {
            ret[pos] = 0;
            pos--;
        }
        return ret;
    }

    public static String byteArrayToBin(byte[] a) {
        if (a != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : a) {
                String s = Integer.toBinaryString(b & 0xff);
                // "%8s" pads the binary digits to width 8 with spaces, which become zeros, so 5
                // gives "00000101".
                sb.append(String.format("%8s", s).replace(' ', '0'));
            }
            return "0b" + sb.toString();
        }
        return "__null__";
    }

    /**
     * Prints only the first min(size, a.length) bytes, and returns just "0x" when size is zero or
     * negative.
     */
    public static String byteArrayToHex(byte[] a, int size) {
        if (a == null) return "__null__";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size && i < a.length; i++) {
            byte b = a[i];
            sb.append(String.format("%02x", b & 0xff));
        }
        return "0x" + sb.toString();
    }

    private static String disabled = "LOGDISABLED";


    public static void appendLiveLog(String log) {
        Log.d("Seekware", log);
    }

    public static void appendLog(String TAG, String log) {
        Log.d(TAG, log);
    }


}
