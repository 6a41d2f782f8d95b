/*
 * Stores per-user game values (user type, role ID, server code) in one private SharedPreferences
 * file through a lazily created singleton. Each setter writes with commit, which blocks until the
 * value is on disk. Each getter reads the file afresh, so a value set through any Context of the
 * app is seen by the next read. The user type is stored as an enum ordinal and mapped back through
 * UserType.values().
 */
package com.sylavik.sdk.utils;

import static com.mimetra.sdk.utils.LogUtils.LOGD;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.sdk.utils.LogUtils;
import com.sylavik.sdk.data.UserType;

/**
 * All values live in the private "games37_config" preferences file.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;

    private SharedPreferencesHelper() {

    }

    public final static String TAG = LogUtils.makeLogTag(SharedPreferencesHelper.class.getSimpleName());

    /**
     * A zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] lock = new byte[0];

    public boolean setUserType(Context context, int type){
        // type is expected to be a UserType ordinal, since getUserType indexes UserType.values()
        // with it.
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        LOGD(TAG, "current setUserType:" + type);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("usertype", type);
        // Returns commit's result: true only when the write reached storage.
        return editor.commit();
    }

    public static SharedPreferencesHelper getInstance(){
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    public UserType getUserType(Context context){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        // A missing key falls back to ANYNOMOUS_TYPE's ordinal; a stored number outside 0 to
        // values().length-1 makes the array index throw ArrayIndexOutOfBoundsException.
        int value = sp.getInt("usertype", UserType.ANYNOMOUS_TYPE.ordinal());
        LOGD(TAG, "current getUserType:" + value);
        return  UserType.values()[value];
    }

    /**
     * defaultType is an ordinal used only when no user type has been stored yet; it is indexed the
     * same way, so it too must be in range.
     */
    public UserType getUserTypeWithDefault(Context context, int defaultType){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        int value = sp.getInt("usertype", defaultType);
        LOGD(TAG, "current getUserType:" + value);
        return  UserType.values()[value];
    }
    public void setRoleId(Context context , String roleId){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("roleId", roleId);
        // Unlike setUserType, the commit result is dropped.
        editor.commit();
    }

    public String getRoleId(Context context){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        // An empty string means no role ID has been stored.
        return sp.getString("roleId", "");
    }

    public void setServerCode(Context context , String serverCode){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("serverCode", serverCode);
        editor.commit();
    }

    public String getServerCode(Context context){
        SharedPreferences sp= context.getSharedPreferences("games37_config", Context.MODE_PRIVATE);
        // Likewise empty until setServerCode has run.
        return sp.getString("serverCode", "");
    }
}
