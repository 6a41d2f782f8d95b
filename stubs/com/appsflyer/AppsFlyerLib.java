// Stand-in for the AppsFlyer SDK (ad service): logs tracking calls and keeps its id and values in its own SharedPreferences.
// No anonymous classes or lambdas here: javac would name one AppsFlyerLib$3, which is the project's own class.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerConversionListener ˏॱ;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    /**
     * This only logs here; the AppsFlyer SDK starts reporting installs and sessions to its
     * servers.
     */
    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking devKey=" + devKey + " uid=" + getAppsFlyerUID(application));
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.d(TAG, "setCollectAndroidID " + collect);
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    // Made on first use and kept for the install.
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * This only logs here; the AppsFlyer SDK sends the event to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    // Attribution from the deep link the activity was opened with: the link plus its query parameters.
    public void sendDeepLinkData(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        Map<String, String> attribution = new HashMap<String, String>();
        AppsFlyerLib$3 callback = new AppsFlyerLib$3(this, attribution, new WeakReference<Activity>(activity));
        if (uri == null) {
            callback.ˊ("No deep link detected");
            return;
        }
        attribution.put("link", uri.toString());
        Map<String, String> retrieved = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            retrieved.put(name, uri.getQueryParameter(name));
        }
        callback.ˋ(retrieved);
    }

    static void access$3700(Map<String, String> attribution) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attribution);
        }
    }

    static void access$5000(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
        Log.i(TAG, key + ": " + value);
    }
}
