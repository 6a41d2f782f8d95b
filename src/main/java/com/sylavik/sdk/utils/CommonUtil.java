package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {

    /**
     * Current time in milliseconds as a string; the request timestamp of the whole SDK.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getMd5Str(String str) {
        return MD5Util.getMd5(str);
    }

    /**
     * Language code of the system locale, e.g. "en".
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        // Country code of the system locale, e.g. "US"; "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: a missing setting gives "".
        return id == null ? "" : id;
    }

    /**
     * The IMEI, or "" when the app may not read it (READ_PHONE_STATE, or Android 10 and later).
     */
    public static String getDeviceId(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Google advertising id; blocks, so call it off the main thread. "" when Play services
     * cannot give one.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionCode(Context context) {
        try {
            // Own package, looked up by its own name; "" only if that lookup throws.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "PublishPlatform" from the properties file of that name in assets; "" when there is none.
     */
    public static String getpublishPlatformFromAssets(String name, Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            return "";
        }
        // A file without the key also gives "".
        return properties.getProperty("PublishPlatform", "");
    }

    public static Map<String, String> convertObject2String(Map<String, Object> map) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf makes a null value the text "null", not a null entry. The HashMap
            // drops the key order of the source map.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
