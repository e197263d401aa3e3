/*
 * Adds a WPA or WPA2 personal Wi-Fi network, whose SSID and key are stored in the shared instance,
 * and switches the device to it. initWifiInfo must be called first, because all three other
 * methods use the stored context and two of them also use the stored SSID. ConfigWifi registers
 * the network with WifiManager. ConnectWifi finds that saved configuration through isExsitsWifi
 * and moves the device onto it when it is not already the current network.
 */
package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.velvonex.Tools.log;

import java.util.List;

public class WifiTool {
    private String meterSSID;
    private String meterkey;
    private Context context;

    private WifiTool() {
    }

    private static WifiTool instance;

    public static WifiTool getInstance() {
        if (instance == null) {
            instance = new WifiTool();
        }
        return instance;
    }

    public void initWifiInfo(Context context, String SSID, String key) {
        this.context = context;
        meterSSID = SSID;
        meterkey = key;
    }

    public void ConfigWifi() {

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wc = new WifiConfiguration();
        // WifiManager wants the SSID and key in double quotes, so an SSID of meter1 is stored as
        // "meter1" with the quotes included.
        wc.SSID = "\"" + meterSSID + "\"";
        wc.preSharedKey = "\"" + meterkey + "\"";
        wc.hiddenSSID = true;  //有些隐藏SSID的设置此处要设置成true，否则无法连接
        wc.status = WifiConfiguration.Status.ENABLED;
        // Both TKIP and CCMP are allowed, with the WPA and RSN protocols, so the same entry fits
        // WPA and WPA2 access points.
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        // addNetwork returns -1 on failure; only a network it added is enabled.
        int res = wifi.addNetwork(wc);

        if (res != -1) {
            wifi.enableNetwork(res, true);
        }
    }

    /**
     * Returns false only when no saved configuration matches the SSID. It also returns true when
     * the device is already on that network, and it does not wait for the reconnect to finish.
     */
    public boolean ConnectWifi() {
        boolean flag = true;
        WifiConfiguration wificon = isExsitsWifi(meterSSID);
        if (wificon != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            log.e("SSID:"+wifiManager.getConnectionInfo().getSSID());
            if (!wifiManager.getConnectionInfo().getSSID().contains(meterSSID)) {
                wifiManager.disconnect();
                // Passing true asks the system to disable the other saved networks so that it
                // connects to this one.
                wifiManager.enableNetwork(wificon.networkId, true);
                wifiManager.reconnect();
            }
        }else{
            flag=false;
        }
        return flag;
    }

    public WifiConfiguration isExsitsWifi(String SSID) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is switched off
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            // Saved SSIDs carry the quotes that ConfigWifi adds, so the bare name is quoted before
            // comparing, and the first match is returned.
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

}
