package com.sylavik.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

/**
 * Thin wrappers over CommonUtil and MD5Util, so both classes give the same timestamp and hash
 * format.
 */
public class CommonUtils {

    public static String getSystemTimeMillis() {
        return CommonUtil.getTime();
    }

    public static String getMd5EncryptionStr(String str) {
        return MD5Util.getMd5(str);
    }

    /**
     * Language and country of the system locale, e.g. "en_US" (CommonUtil gives just "en").
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // With no country the result ends in the separator, e.g. "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void dismissWithCheck(Dialog dialog) {
        // Accepts null, and leaves a dialog that is not showing alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
