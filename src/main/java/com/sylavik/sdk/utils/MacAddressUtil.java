package com.sylavik.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacAddressUtil {

    /**
     * The Wi-Fi MAC address, or "" when it cannot be read (no permission or no Wi-Fi).
     */
    public static String getMacAddress(Context context) {
        try {
            // Any exception, a missing service included, gives "" like a missing address.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
