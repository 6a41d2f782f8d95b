package com.mimetra.sdk.utils;

import android.util.Log;

public class LogUtils {

    public static String makeLogTag(String str) {
        // Tags are used exactly as given, with no prefix and no length limit.
        return str;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
