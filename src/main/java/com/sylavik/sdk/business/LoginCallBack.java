package com.sylavik.sdk.business;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mimetra.sdk.platform.Game37SDK;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * Answer of a login request: success records the login type (so auto login repeats it) and hands
 * the account data to Game37SDK; anything else reports the failure.
 */
public class LoginCallBack implements NetUtil.DataCallback<JSONObject> {

    private static final String TAG = "LoginCallBack";

    private Activity mActivity;
    private Bundle mBundle;
    private UserType mLoginType;

    public LoginCallBack(Activity activity, Bundle bundle) {
        mActivity = activity;
        mBundle = bundle;
    }

    public void setLoginType(UserType type) {
        mLoginType = type;
    }

    @Override
    public void callbackSuccess(JSONObject obj) {
        Log.d(TAG, "login answer:" + obj);
        // Only result 1 counts as success. A missing or other result reports the failure with
        // "msg".
        if (obj.optInt("result") == 1) {
            // A type set through setLoginType wins over the bundle's "type".
            UserType type = mLoginType;
            if (type == null && mBundle != null && mBundle.containsKey("type")) {
                // The bundle holds an ordinal, so the order of UserType's constants must not
                // change. An out-of-range value throws.
                type = UserType.values()[mBundle.getInt("type")];
            }
            if (type != null) {
                // Stored as an ordinal for auto login to use later.
                SharedPreferencesHelper.getInstance().setUserType(mActivity, type.ordinal());
                UserInformation.getInstance().setUserType(type);
            }
            // optJSONObject gives null when "data" is absent.
            Game37SDK.autoLoginSuccess(mActivity, obj.optJSONObject("data"));
        } else {
            Game37SDK.autoLoginFailed(0, obj.optString("msg"));
        }
    }

    @Override
    public void callbackError(String msg) {
        Log.d(TAG, "login error:" + msg);
        Game37SDK.autoLoginFailed(0, msg);
    }
}
