/*
 * Splits a device description of the form WIFINAME:<name>SID:<ssid>PRODUCT:<type> into its fields
 * and keeps the given IP address.
 */
package org.videolan.libvlc.media;

/**
 * 设备名称字符串解析
 */
public class WifiDeviceInfo {

	private String wifiName;
	private String ssid;
	private String mProductType;
	private String ipAddress;

	public WifiDeviceInfo(String ss, String ipAddress) {
		String[] temp = ss.split("WIFINAME:");
		String[] temp1 = temp[1].split("SID:");
		wifiName = temp1[0];
		String[] temp2 = temp1[1].split("PRODUCT:");
		ssid = temp2[0];
		// The last three characters of the text after PRODUCT: are dropped; a missing marker makes
		// a split index throw.
		mProductType = temp2[1].substring(0, temp2[1].length() - 3);
		this.ipAddress = ipAddress;
	}

	public String getWifiName() {
		return wifiName;
	}

	public String getSsid() {
		return ssid;
	}

	public String getmProductType() {
		return mProductType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

}
