package com.sylavik.sdk.data;

import java.util.LinkedHashMap;

/**
 * Parameters of the install report: the device data of UserInformation (keys named after its
 * fields) plus timeStamp and sign; null values are left out.
 */
public class OriginAdData extends LinkedHashMap<String, String> {

    public OriginAdData(String timeStamp, String sign) {
        // Keys are sent exactly as written here, in this order, with timeStamp and sign last.
        UserInformation info = UserInformation.getInstance();
        add("gpid", info.getGpid());
        add("DeviceID", info.getDeviceID());
        add("ueDeviceID", info.getUeDeviceID());
        add("IMEI", info.getIMEI());
        add("MAC", info.getMAC());
        add("NetType", info.getNetType());
        add("DeviceType", info.getDeviceType());
        add("Apps", info.getApps());
        add("customUserId", info.getCustomUserId());
        add("packageName", info.getPackageName());
        add("versionCode", info.getVersionCode());
        add("PublishPlatform", info.getPublishPlatform());
        add("GameCode", info.getGameCode());
        add("Ptcode", info.getPtcode());
        add("Advertiser", info.getAdvertiser());
        add("firstRunFlag", info.getFirstFlag());
        add("deeplinkFlag", info.getDPLinkFlag());
        add("deepLinkURL", info.getDeepLinkURL());
        add("timeStamp", timeStamp);
        add("sign", sign);
    }

    private void add(String key, String value) {
        // A null value leaves the key out instead of sending "null".
        if (value != null) {
            put(key, value);
        }
    }
}
