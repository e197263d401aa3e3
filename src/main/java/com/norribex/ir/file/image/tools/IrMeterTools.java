/*
 * Gathers small helpers: hex conversion between byte arrays and strings, writing a byte array to a
 * file, and reading device identity and the Wi-Fi address from Android system services. The two
 * hex helpers are inverses for even-length input. The device and IP helpers take a Context only to
 * reach WifiManager and TelephonyManager, and getDeviceId turns any failure into an empty string
 * rather than an exception.
 */
package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.velvonex.Tools.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/***********************************************************************************************
 * 【用途】：温度仪功能效工具类
 **********************************************************************************************/
public class IrMeterTools {

	/**********************************************************************************************
	 * 【功能】：把字节数组转成字符串
	 * @param b 字节数整
	 * @return 字节对应的字符串
	 * @throws RuntimeException b 是空
	 **********************************************************************************************/
	public static final String byte2hex(byte[] b) {
		// 二行制转字符串
		if (b == null) {
			throw new IllegalArgumentException(
					"Argument b ( byte array ) is null! ");
		}
		// Each byte becomes two uppercase hex digits, single digits padded with 0, e.g. {0x0A,
		// (byte)0xFF} gives "0AFF"; an empty array gives "".
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toUpperCase();
	}

	/**********************************************************************************************
	 * 【功能】：把一个16进制字符串转成一个字节数组
	 * @param hex 16进制字符串
	 * @return 转后的字节数组
	 * @throws IllegalArgumentException 如果字符串长度为奇数或含非16进制字符则抛出异常
	 **********************************************************************************************/
	public static final byte[] hex2byte(String hex)
			throws IllegalArgumentException {
		// Spaces are dropped first, so "0A FF" is read as "0AFF" and gives {0x0A, (byte)0xFF}; a
		// null hex throws NullPointerException.
		String hex1 = hex.replace(" ", "");
		if (hex1.length() % 2 != 0) {
			throw new IllegalArgumentException();
		}
		char[] hex2char = hex1.toCharArray();
		byte[] bytes = new byte[hex1.length() / 2];
		int j = 0;
		for (int i = 0; i < hex1.length(); i += 2) {
			// A non-hex pair makes parseInt throw NumberFormatException, which is an
			// IllegalArgumentException as documented.
			int byteint = Integer.parseInt("" + hex2char[i] + hex2char[i + 1], 16) & 0xff;
			bytes[j++] = (byte) byteint;
		}
		return bytes;
	}
	
	
	/************************************************
	 * 【功能】从byte数组写入到文件中
	 * @param bytes
	 * @param filePath
	 ************************************************/
	public static boolean BetyToFile(String filePath, byte[] bytes){
		// Returns false when the file cannot be opened or written.
		boolean isok = false;
		File desFile = new File(filePath);//目标文件
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			// An existing file at filePath is truncated and overwritten.
			fos = new FileOutputStream(desFile);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
			isok = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bos != null){
					bos.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isok;
	}
	
	public static String getDeviceId(Context context) {
		// Concatenates the Wi-Fi MAC, the telephony device ID and the SIM serial, skipping any
		// null or empty one. It then hashes the result with MD5 into 32 uppercase hex characters.
		String m_szUniqueID = "";
		try {
			StringBuilder deviceId = new StringBuilder();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String wifiMac = info.getMacAddress();
			if (wifiMac != null && !wifiMac.equals("")) {
				deviceId.append(wifiMac);
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && !imei.equals("")) {
				deviceId.append(imei);
			}
			String sn = tm.getSimSerialNumber();
			if (sn != null && !sn.equals("")) {
				deviceId.append(sn);
			}
			String m_szLongID = deviceId.toString();
			// get md5 hash
			MessageDigest m = MessageDigest.getInstance("MD5");
			// The count passed is the string's char count, which matches the getBytes() length
			// only while every char encodes to one byte.
			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			// get md5 bytes
			byte p_md5Data[] = m.digest();
			// create a hex string
			for (int i = 0; i < p_md5Data.length; i++) {
				// Bytes below 0x10 get a leading 0, so each of the 16 digest bytes yields exactly
				// two characters.
				int b = 0xFF & p_md5Data[i];
				// if it is a single digit, make sure it have 0 in front (proper
				// padding)
				if (b <= 0xF)
					m_szUniqueID += "0";
				// add number to string
				m_szUniqueID += Integer.toHexString(b);
			} // hex string to uppercase
			m_szUniqueID = m_szUniqueID.toUpperCase();
		} catch (Exception ex) {
			// Any failure, such as a missing permission or a null service or connection info,
			// yields an empty string.
			m_szUniqueID = "";
			log.e("获取设备ID失败：" + ex.getMessage());
		}
		return m_szUniqueID;
	}
	
	

	public static String getIp(Context context) {
		String ip = "";
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns an empty string when Wi-Fi is disabled.
		if (wm.isWifiEnabled()) {
			WifiInfo wi = wm.getConnectionInfo();
			int ipAdd = wi.getIpAddress();
			ip = intToIp(ipAdd);
		}
		return ip;
	}

	private static String intToIp(int i) {

		// The lowest byte prints first and the highest last, e.g. 0x04030201 prints the octets 1,
		// 2, 3, 4 in that order.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
}
