package com.sylavik.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * Answer of a server request.
     */
    public interface DataCallback<T> {
        /**
         * DoRequestUtils calls both on the main thread.
         */
        void callbackSuccess(T t);

        void callbackError(String msg);
    }

    /**
     * "WIFI" or "MOBILE" (any other network) for the active network, "" when offline.
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as offline.
        return info == null || !info.isConnected() ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
