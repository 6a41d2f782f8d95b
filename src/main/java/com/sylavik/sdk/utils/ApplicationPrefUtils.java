/*
 * Static wrappers that persist single SDK values in the app's default SharedPreferences, each
 * under one fixed key. Each setter opens an editor, writes one entry and calls commit. Each getter
 * returns a fallback when its key is absent: null for strings, false for booleans and 1 for the
 * two terms states. The keys share the default preference file with any other code that uses it,
 * so a matching key name elsewhere would read or overwrite the same entry.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mimetra.sdk.utils.LogUtils;

public class ApplicationPrefUtils {
    private static final String PREFIX_DEVICE_TYPE = "DEVICE_TYPE";
    private static final String TAG = LogUtils.makeLogTag(ApplicationPrefUtils.class);
    private static final String PREFIX_RETENTION_1 = "RATE1DAY_FLAG";
    private static final String PREFIX_RETENTION_3 = "RATE3DAY_FLAG";
    private static final String PREFIX_GOOGLE_ID = "ADID";
    private static final String PREFIX_LOGIN_ID = "LOGINID";
    private static final String PREFIX_UNENCRYPTION_ANDROIDID = "UEANDROIDID";
    private static final String PREFIX_ANDROIDID = "ANDROIDID";
    private static final String PREFIX_IMEI = "IMEI";
    private static final String PREFIX_FIRSTSTART = "FIRST_START";
    private static final String PREFIX_FIRSTSTART_TIME = "FIRST_START_TIME";
    private static final String PREFIX_SERVERCODE = "SERVER_CODE";
    private static final String PREFIX_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";
    private static final String PREFIX_RTERMSTATE = "RTERMS_STATE";
    private static final String PREFIX_LTERMSTATE = "LTERMS_STATE";
    /**
     * Every accessor goes through this method, so changing it moves where every key is stored at
     * once.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 生成账户偏好设置
     */
    private static String makeAccountSpecificPrefKey(String accountName, String prefix) {
        // The prefix comes first: prefix "LOGINID" and account "abc" give "LOGINIDabc", and a null
        // account gives "LOGINIDnull".
        return prefix + accountName;
    }

    /**
     * 存储当前的手机型号
     * @param context
     * @param phoneModel
     */
    public static void setDeviceType(Context context, String phoneModel) {
        SharedPreferences sp = getSharedPreferences(context);
        // commit writes synchronously on the calling thread, so a call made from the main thread
        // blocks it until the disk write finishes.
        sp.edit().putString(PREFIX_DEVICE_TYPE, phoneModel).commit();
    }

    /**
     * 获得当前的手机型号
     * @param context
     * @return
     */
    public static String getDeviceType(Context context) {
        return getSharedPreferences(context).getString(PREFIX_DEVICE_TYPE, null);
    }

    /**
     * 存储当前的AdvertiseId
     * @param context
     * @param gpid
     */
    public static void setGoogleAdveriseId(Context context, String gpid) {
        SharedPreferences sp = getSharedPreferences(context);
        // Storing a null gpid removes the key, after which getGoogleAdveriseId returns null again.
        sp.edit().putString(PREFIX_GOOGLE_ID, gpid).commit();
    }

    /**
     * 获得当前的AdvertiseID
     * @param context
     * @return
     */
    public static String getGoogleAdveriseId(Context context) {
        // Returns null until setGoogleAdveriseId has stored a value;
        // UserInformation.initCellPhoneInfo reads the advertising id from here.
        return getSharedPreferences(context).getString(PREFIX_GOOGLE_ID, null);
    }

    /**
     * 存储无登陆页时的游戏Id
     * @param context
     * @param loginId
     */
    public static void setDirectLoginId(Context context, String loginId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_LOGIN_ID, loginId).commit();
    }

    /**
     * 获得游戏Id
     * @param context
     * @return
     */
    public static String getDirectLoginId(Context context) {
        // Returns null when no direct-login id has been saved.
        return getSharedPreferences(context).getString(PREFIX_LOGIN_ID, null);
    }

    /**
     * 存储未加密的ANDROIDID
     * @param context
     * @param ueAndroidId
     */
    public static void setUEAndroidId(Context context, String ueAndroidId) {
        SharedPreferences sp = getSharedPreferences(context);
        // The raw and hashed Android IDs live under separate keys, so storing one never touches
        // the other.
        sp.edit().putString(PREFIX_UNENCRYPTION_ANDROIDID, ueAndroidId).commit();
    }

    /**
     * 获得未加密的ANDROIDID
     * @param context
     * @return
     */
    public static String getUEAndroidId(Context context) {
        return getSharedPreferences(context).getString(PREFIX_UNENCRYPTION_ANDROIDID, null);
    }

    /**
     * 存储当前加密的AndroidId
     * @param context
     * @param AndroidId
     */
    public static void setAndroidId(Context context, String AndroidId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_ANDROIDID, AndroidId).commit();
    }

    /**
     * 获得当前加密的AndroidId
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        return getSharedPreferences(context).getString(PREFIX_ANDROIDID, null);
    }

    /**
     * 存储手机IMEI
     * @param context
     * @param IMEI
     */
    public static void setDeviceIMEI(Context context, String IMEI) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_IMEI, IMEI).commit();
    }

    /**
     * 获得手机IMEI
     * @param context
     * @return
     */
    public static String getDeviceIMEI(Context context) {
        return getSharedPreferences(context).getString(PREFIX_IMEI, null);
    }

    /**
     * 存储是否第一次启动
     * @param context
     * @param isFirst
     */
    public static void setFirstStartFlag(Context context, boolean isFirst) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_FIRSTSTART, isFirst).commit();
    }

    /**
     * 获得是否第一次启动的标志位
     * @param context
     * @return
     */
    public static boolean getFirstStartFlag(Context context) {
        // A fresh install with no stored value reads as false, so callers cannot tell "never set"
        // apart from an explicit false.
        return getSharedPreferences(context).getBoolean(PREFIX_FIRSTSTART, false);
    }

    /**
     * 存储第一次启动时间
     * @param context
     * @param firstRuntime
     */
    public static void setFirstStartTime(Context context, String firstRuntime) {
        SharedPreferences sp = getSharedPreferences(context);
        // The time is kept as the string given, with no parsing or format check here.
        sp.edit().putString(PREFIX_FIRSTSTART_TIME, firstRuntime).commit();
    }

    /**
     * 获得第一次启动的时间
     * @param context
     * @return
     */
    public static String getFirstStartTime(Context context) {
        return getSharedPreferences(context).getString(PREFIX_FIRSTSTART_TIME, null);
    }

    /**
     * 存储是否执行了1天留存事件
     * @param context
     * @param sendFlag
     */
    public static void setRATE1DAY_FLAG(Context context,boolean sendFlag) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_RETENTION_1, sendFlag).commit();
    }

    /**
     * 获得是否执行了1天留存事件
     * @param context
     * @return
     */
    public static boolean getRATE1DAY_FLAG(Context context) {
        // Reads false until the flag is first set; the 3-day flag below is kept independently
        // under its own key.
        return getSharedPreferences(context).getBoolean(PREFIX_RETENTION_1, false);
    }

    /**
     * 存储是否执行了3天留存事件
     * @param context
     * @param sendFlag
     */
    public static void setRATE3DAY_FLAG(Context context,boolean sendFlag) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_RETENTION_3, sendFlag).commit();
    }

    /**
     * 获得是否执行了3天留存事件
     * @param context
     * @return
     */
    public static boolean getRATE3DAY_FLAG(Context context) {
        return getSharedPreferences(context).getBoolean(PREFIX_RETENTION_3, false);
    }

    /**
     * 存储这一个serverCode
     * @param context
     * @param serverCode
     */
    public static void setServerCode(Context context,String serverCode) {
        SharedPreferences sp = getSharedPreferences(context);
        // Each call replaces any earlier server code, because only one value is kept under this
        // key.
        sp.edit().putString(PREFIX_SERVERCODE, serverCode).commit();
    }

    /**
     * 获得存储的这一个serverCode
     * @param context
     * @return
     */
    public static String getServerCode(Context context) {
        return getSharedPreferences(context).getString(PREFIX_SERVERCODE, null);
    }

    /**
     * 获得存储的渠道信息
     * @param context
     * @return
     */
    public static String getPublishPlatform(Context context) {
        // UserInformation.initCellPhoneInfo prefers this value over the manifest, and writes the
        // manifest value back through setPublishPlatform when this returns null or empty.
        return getSharedPreferences(context).getString(PREFIX_PUBLISH_PLATFORM, null);
    }

    /**
     * 存储渠道信息
     * @param context
     * @param publishPlatform
     */
    public static void setPublishPlatform(Context context,String publishPlatform) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_PUBLISH_PLATFORM, publishPlatform).commit();
    }

    /**
     * 获得标记是第一次确认隐私条款，还是第二次显示隐私条款
     * @param context
     * @return
     */
    public static int getRTermsState(Context context) {
        // Defaults to 1 when nothing has been stored, so the first read on a fresh install yields
        // 1.
        return getSharedPreferences(context).getInt(PREFIX_RTERMSTATE, 1);
    }

    /**
     * 设置是否第一次确认隐私条款
     * @param context
     * @param state
     */
    public static void setRTermsState(Context context,int state) {
        SharedPreferences sp = getSharedPreferences(context);
        // putInt replaces any earlier value, and no range check is made on state.
        sp.edit().putInt(PREFIX_RTERMSTATE, state).commit();
    }

    /**
     * 获得标记之后是否要显示隐私条款的标志位
     * @param context
     * @return
     */
    public static int getLTermsState(Context context) {
        // Uses the same default of 1 but a different key from the R state, so the two states
        // change independently.
        return getSharedPreferences(context).getInt(PREFIX_LTERMSTATE, 1);
    }

    /**
     * 设置是否保存隐私条款之后不再显示隐私条款界面
     * @param context
     * @param state
     */
    public static void setLTermsState(Context context,int state) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREFIX_LTERMSTATE, state).commit();
    }
}
