/*
 * Builds and sends signed third-party login requests for Facebook and Google to v3 endpoints.
 * loginAction forwards to a synchronized builder, which reads config values, records the third
 * platform on UserInformation, MD5-signs the fields and hands the request with the caller's
 * callback to DoRequestUtils.
 */
package com.mimetra.sdk.business;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.ThirdPartData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class UserInteractiveV3 {

    private static final String TAG = "UserInteractive";

    /**
     * switch user status type
     **/
    public static final int SWITCH_EXCEPTION = 200;
    public static final int SWITCH_SUCCESS = 201;
    public static final int SWITCH_NOTIFY = 202;
    public static final int SWITCH_WARNING = 203;
    public static final int CLOSE = 204;
    /**
     * bind status
     **/
    public static final int BIND_ACTION = 101;
    public static final int BIND_SUCCESS = 102;
    public static final int BIND_ALREADY = 103;
    public static final int BIND_EXCEPTION = 104;
    public static final int GET_USERINFO_FAIL = 105;
    public static final int BIND_READY = 110;

    private LoginCallBack mCallback;
    private Activity mActivity;
    private Handler mHandler;
    private String mBusinessToken;
    private String mAccessToken;
    private String mName;
    private Map<String, Object> fbInfo;
    private int currentBtn;

    public UserInteractiveV3(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public UserInteractiveV3(Activity activity) {
        mActivity = activity;
    }

    /**
     * thirdparty login action
     */
    public void loginAction(Bundle info, UserType type, NetUtil.DataCallback<JSONObject> callbackFunc) {

        // For Facebook the Bundle must hold "accessToken" and "businessToken", and for Google
        // "code"; any other type sends nothing.
        thirdPartLoginAction(info, type, callbackFunc);

    }

    /**
     * thirdparty login action
     */
    private synchronized void thirdPartLoginAction(Bundle info, UserType type, NetUtil.DataCallback<JSONObject> callbackFunc) {

        String url = null;
        String languageType;
        String time = CommonUtil.getTime();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        ThirdPartData thirdPartData = null;
        if (type == UserType.FACEBOOK_TYPE) { // trigger facebook login action
            url = "https://sdk.gamehub.example/facebook/v3";
            languageType = "1";
            String userId = UserInformation.getInstance().getFbuserId();
            String gameAppId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
            UserInformation.getInstance().setThirdPlatform("fb");
            String accessToken = info.getString("accessToken");
            String businessToken = info.getString("businessToken");
            // Signature order is app id, business token, access token, game code, time, secret
            // key; for "A","B","T","G","t","S" this hashes "ABTGtS".
            String md5 = gameAppId + businessToken + accessToken + gameCode + time + secretKey;
            String encryptionSign = CommonUtil.getMd5Str(md5);
            thirdPartData = new ThirdPartData(accessToken, businessToken, gameAppId, userId, time, encryptionSign, languageType, null);
        } else if (type == UserType.GOOGLE_TYPE) {
            url = "https://sdk.gamehub.example/google/v3";
            languageType = "41";
            String code = info.getString("code");
            // The Google signature covers only the auth code, game code, time and secret key.
            String md5 = code + gameCode + time + secretKey;
            String encryptionSign = CommonUtil.getMd5Str(md5);
            UserInformation.getInstance().setThirdPlatform("google");
            thirdPartData = new ThirdPartData(code, time, encryptionSign, languageType);
        }
        // other user types send no request
        if (thirdPartData != null) {
            // Without a matching type, thirdPartData stays null and the callback is never invoked.
            DoRequestUtils.doRequest(mActivity, callbackFunc, new RequestModel(url, mActivity, thirdPartData));
        }
    }
}
