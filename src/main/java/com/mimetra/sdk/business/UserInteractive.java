/*
 * Runs Facebook login, bind and switch flows, plus anonymous and Google login, by starting
 * Facebook auth through FBUtils and then posting MD5-signed requests through DoRequestUtils. A
 * successful bind or switch auth stores the tokens, the name and the raw Facebook params in
 * fields, then asks the server for the account's bind status. This object is the callback for that
 * reply, which either sends a handler message or goes on to requestBindFacebook with the stored
 * tokens. Results reach the UI as Handler messages whose what codes are the constants below, and
 * plain login replies go to the caller's DataCallback. Login state is read from the
 * UserInformation singleton.
 */
package com.mimetra.sdk.business;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.ThirdPartData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.FBUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DataCallback is implemented for the bind-status query sent by getAccountBindStatus; the login
 * and bind requests use separate callbacks.
 */
public class UserInteractive implements NetUtil.DataCallback<JSONObject> {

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

    /**
     * Set by SDKrequestBindAction and SDKrequestSwitchAction; requestDirectLogin and the direct
     * Facebook login report to whatever callback was stored here last.
     */
    private LoginCallBack mCallback;
    private Activity mActivity;
    /**
     * Only the two-argument constructor sets this; getMessageInfo returns null when it is absent.
     */
    private Handler mHandler;
    /**
     * The token, name and param fields are filled on bind or switch auth success;
     * requestBindFacebook reads the tokens, sends mName with BIND_SUCCESS and merges fbInfo into
     * the login callback params.
     */
    private String mBusinessToken;
    private String mAccessToken;
    private String mName;
    private Map<String, Object> fbInfo;
    /**
     * callbackSuccess compares this with 501 to choose between sending BIND_READY and binding at
     * once.
     */
    private int currentBtn;

    public UserInteractive(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public UserInteractive(Activity activity) {

        mActivity = activity;

    }

    public void setCurrentBtn(int status) {
        currentBtn = status;
    }

    /**
     * get SDK login status
     */
    public boolean getSDKLoginStatus() {

        return UserInformation.getInstance().getLoginStatus();

    }

    /**
     * get Facebook login status
     */
    public String getFacebookLoginStatus() {

        // Stays null when the SDK is not logged in, or when a non-Facebook user has no binding.
        String loginStatus = null;
        if (getSDKLoginStatus()) {
            UserType type = UserInformation.getInstance().getUserType();
            // A Facebook user gets the bound user if bound, else the login account; any other user
            // type gets only the bound user.
            if (UserType.FACEBOOK_TYPE == type) {
                if (UserInformation.getInstance().isBind()) {
                    loginStatus = UserInformation.getInstance().getBINDING_USER();
                } else {
                    loginStatus = UserInformation.getInstance().getLOGIN_ACCOUNT();
                }
            } else {
                if (UserInformation.getInstance().isBind()) {
                    loginStatus = UserInformation.getInstance().getBINDING_USER();
                }
            }

        }
        return loginStatus;
    }

    /**
     * request bind action
     */
    public void SDKrequestBindAction(LoginCallBack bindCallback) {
        // A null callback makes the call do nothing.
        if (null != bindCallback) {
            mCallback = bindCallback;

            // bind only when login sdk and current is anynomous;

            // SDK not login
            if (!getSDKLoginStatus()) {

                // just login directly
                loginFacebookAuth();

            } else {

                // Third platform not binded and sigin is not facebook account
                if (!UserInformation.getInstance().isBind() && UserType.FACEBOOK_TYPE != UserInformation.getInstance().getUserType()) {

                    // Reached only when logged in, not yet bound and not signed in with Facebook;
                    // every other logged-in state does nothing.
                    bindFacebookAuth();

                }

            }

        }
    }

    /**
     * request switch user action
     */
    public void SDKrequestSwitchAction(LoginCallBack switchCallback) {
        if (null != switchCallback) {

            mCallback = switchCallback;

            if (!getSDKLoginStatus()) {

                loginFacebookAuth();

            } else {

                // Third platform not binded and sigin in is not
                // facebook account
                if (!UserInformation.getInstance().isBind() && UserType.FACEBOOK_TYPE != UserInformation.getInstance().getUserType()) {

                    // show switch notify
                    Message msg = getMessageInfo(SWITCH_NOTIFY);
                    // An unbound, non-Facebook user gets SWITCH_NOTIFY for the UI instead of a
                    // Facebook auth; every other logged-in user goes straight to
                    // switchFacebookAuth.
                    mHandler.sendMessage(msg);

                } else {

                    switchFacebookAuth();

                }

            }
        }
    }

    /**
     * direct login when show main dialog
     */
    public void requestDirectLogin() {
        // The anonymous branch of thirdPartLoginAction never reads the Bundle, so null is passed;
        // the reply goes to mCallback.
        loginAction(null, UserType.ANYNOMOUS_TYPE, mCallback);
    }

    /**
     * show bind exception info
     */
    private void msgBindException() {
        // Both exception helpers send nothing when no handler was supplied.
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = BIND_EXCEPTION;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * show switch exception info
     */
    private void msgSwitchException() {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = SWITCH_EXCEPTION;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * facebook auth when bind current account to facebook account
     */
    private void bindFacebookAuth() {

        FBUtils.getInstance().logoutByFB();
        FBUtils.getInstance().loginByFB(mActivity, new FBUtils.FBCallback() {

            @Override
            public void successResponse(Map<String, Object> params) {
                System.out.println("-------params------" + params.keySet());
                // The params are stored before the bind-status query because requestBindFacebook,
                // reached later from callbackSuccess, reads them from the fields.
                String businessToken = (String) params.get("businessToken");
                String accessToken = (String) params.get("accessToken");
                String name = (String) params.get("name");
                mBusinessToken = businessToken;
                mAccessToken = accessToken;
                mName = name;
                fbInfo = params;
                getAccountBindStatus(businessToken, accessToken);

            }

            @Override
            public void failResponse(String fails) {
                // Auth failure shows BIND_EXCEPTION; this is the only point where the bind flow
                // differs from switchFacebookAuth.
                msgBindException();
            }

        });
    }

    /**
     * facebook auth when login directly with facebook account
     */
    private void loginFacebookAuth() {
        FBUtils.getInstance().loginByFB(mActivity, new FBUtils.FBCallback() {

            @Override
            public void successResponse(Map<String, Object> params) {
                // Only the two tokens are copied, under the keys that the Facebook branch of
                // thirdPartLoginAction reads.
                Bundle info = new Bundle();
                info.putString("accessToken", (String) params.get("accessToken"));
                info.putString("businessToken", (String) params.get("businessToken"));
                loginAction(info, UserType.FACEBOOK_TYPE, mCallback);
            }

            @Override
            public void failResponse(String fails) {
                // The Facebook failure text goes straight to the caller's callback.
                mCallback.callbackError(fails);
            }

        });
    }

    /**
     * facebook auth when switch from current account to facebook account
     */
    private void switchFacebookAuth() {
        FBUtils.getInstance().logoutByFB();
        FBUtils.getInstance().loginByFB(mActivity, new FBUtils.FBCallback() {

            @Override
            public void successResponse(Map<String, Object> params) {
                System.out.println("-------params------" + params.keySet());
                String businessToken = (String) params.get("businessToken");
                String accessToken = (String) params.get("accessToken");
                String name = (String) params.get("name");
                mBusinessToken = businessToken;
                mAccessToken = accessToken;
                mName = name;
                fbInfo = params;
                // A switch also ends in the bind-status query, so its outcome arrives in
                // callbackSuccess like a bind.
                getAccountBindStatus(businessToken, accessToken);

            }

            @Override
            public void failResponse(String fails) {
                msgSwitchException();
            }

        });
    }

    /**
     * thirdparty login action
     */
    public void loginAction(Bundle info, UserType type, NetUtil.DataCallback<JSONObject> callbackFunc) {

        // For GOOGLE_TYPE the Bundle must carry "code"; for FACEBOOK_TYPE it must carry both
        // tokens.
        thirdPartLoginAction(info, type, callbackFunc);

    }

    /**
     * get account bind status
     */
    private synchronized void getAccountBindStatus(String businessToken, String accessToken) {

        String languageType = "1";

        String time = CommonUtil.getTime();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        String gameAppId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
        // The third platform is marked "fb" before the request is sent.
        UserInformation.getInstance().setThirdPlatform("fb");
        // Field order here is app id, access token, business token, time, secret key; the Facebook
        // login signature puts the business token first and adds the game code, so each endpoint
        // keeps its own order. With "A","T","B","t","S" this hashes "ATBtS".
        String md5 = gameAppId + accessToken + businessToken + time + secretKey;

        String encryptionSign = CommonUtil.getMd5Str(md5);

        ThirdPartData data = new ThirdPartData(accessToken, businessToken, gameAppId, null, time, encryptionSign, languageType, null);

        // Passing this routes the reply to this class's callbackSuccess and callbackError.
        DoRequestUtils.doRequest(mActivity, this, new RequestModel("https://sdk.gamehub.example/get_fb_user_info", mActivity, data));

    }

    /**
     * thirdparty login action
     */
    private synchronized void thirdPartLoginAction(Bundle info, UserType type, NetUtil.DataCallback<JSONObject> callbackFunc) {

        // Both url and thirdPartData stay null for other user types, so no request is sent and the
        // callback is never invoked.
        String url = null;
        String languageType;
        String time = CommonUtil.getTime();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        ThirdPartData thirdPartData = null;
        if (type == UserType.FACEBOOK_TYPE) { // trigger facebook login action
            url = "https://sdk.gamehub.example/facebook/v2";
            languageType = "1";
            String userId = UserInformation.getInstance().getFbuserId();
            String gameAppId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
            UserInformation.getInstance().setThirdPlatform("fb");
            String accessToken = info.getString("accessToken");
            String businessToken = info.getString("businessToken");
            // Signature order: app id, business token, access token, game code, time, secret key.
            String md5 = gameAppId + businessToken + accessToken + gameCode + time + secretKey;
            String encryptionSign = CommonUtil.getMd5Str(md5);
            thirdPartData = new ThirdPartData(accessToken, businessToken, gameAppId, userId, time, encryptionSign, languageType, null);

        } else if (type == UserType.ANYNOMOUS_TYPE) {
            url = "https://sdk.gamehub.example/direct_login/v2";
            languageType = "41";
            String oldUUID;
            // Anonymous login prefers the Google advertising id and records it as gpid; when that
            // is empty, the stored direct-login id is used. The chosen id goes into both the
            // signature and the payload.
            String gpId = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);
            if (!TextUtils.isEmpty(gpId)) {
                oldUUID = gpId;
                UserInformation.getInstance().setGpid(gpId);
            } else {
                oldUUID = ApplicationPrefUtils.getDirectLoginId(mActivity);
            }
            String md5 = oldUUID + gameCode + time + secretKey;
            String encryptionSign = CommonUtil.getMd5Str(md5);
            UserInformation.getInstance().setThirdPlatform("mac");
            thirdPartData = new ThirdPartData(null, oldUUID, time, encryptionSign, languageType, null);

        } else if (type == UserType.GOOGLE_TYPE) {
            url = "https://sdk.gamehub.example/google/v2";
            languageType = "41";
            String code = info.getString("code");
            String md5 = code + gameCode + time + secretKey;
            String encryptionSign = CommonUtil.getMd5Str(md5);
            UserInformation.getInstance().setThirdPlatform("google");
            // The Google signature covers only the auth code, game code, time and secret key.
            thirdPartData = new ThirdPartData(code, time, encryptionSign, languageType);

        }
        // other user types send no request
        if (thirdPartData != null) {
            DoRequestUtils.doRequest(mActivity, callbackFunc, new RequestModel(url, mActivity, thirdPartData));
        }
    }

    /**
     * bind account to facebook
     */
    public synchronized void requestBindFacebook() {
        Log.d(TAG, "------------requestBindFacebook-------------");
        // The tokens exist only after a bind or switch auth succeeded; without them the UI gets
        // BIND_EXCEPTION and no request is sent.
        if (null == mAccessToken || null == mBusinessToken) {
            msgBindException();
            return;
        }
        String languageType = "1";
        String time = CommonUtil.getTime();
        String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        String gameAppId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
        UserInformation.getInstance().setThirdPlatform("fb");
        String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
        // The current login account leads this signature and is also sent in the payload.
        String md5 = loginName + gameAppId + mAccessToken + mBusinessToken + time + secretKey;
        String encryptionSign = CommonUtil.getMd5Str(md5);
        ThirdPartData data = new ThirdPartData(mAccessToken, mBusinessToken, gameAppId, loginName, null, time, encryptionSign, languageType, null);
        NetUtil.DataCallback<JSONObject> bindCallback = new NetUtil.DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject obj) {
                int result = obj.optInt("result");
                // Only result 1 is acted on; any other result sends no message and makes no
                // callback.
                if (result == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    Message msg = getMessageInfo(BIND_SUCCESS);
                    // BIND_SUCCESS carries the Facebook name in msg.obj.
                    msg.obj = mName;
                    mHandler.sendMessage(msg);

                    Log.d(TAG, "------------requestBindFacebook--------callbackSuccess-----");
                    try {
                        // The profile is updated from the reply data, then the login callback gets
                        // code 1 with userId plus the fbInfo values converted to strings. An
                        // exception here is only printed, after BIND_SUCCESS has already been
                        // sent.
                        UserInformation.getInstance().updateUserProfile(data);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", UserInformation.getInstance().getUserId());
                        params.putAll(CommonUtil.convertObject2String(fbInfo));
                        // report the bound facebook info to the login callback
                        CallbackInstance.getInstance().getLoginCallback().onResult(1, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void callbackError(String reason) {
                // A failed bind request shows BIND_EXCEPTION.
                msgBindException();
            }
        };

        DoRequestUtils.doRequest(mActivity, bindCallback, new RequestModel("https://sdk.gamehub.example/bind_fb/v2", mActivity, data));

    }

    /**
     * switch account to facebook
     */
    public void requestSwitchFacebook() {
        Log.d(TAG, "------------requestSwitchFacebook-------------");
        // Runs the full Facebook auth again, so the result comes through the bind-status query.
        switchFacebookAuth();
    }

    /**
     * Returns null without a handler; otherwise a message obtained from the handler with what set
     * to type.
     */
    private Message getMessageInfo(int type) {

        Message message = null;
        if (null != mHandler) {
            message = mHandler.obtainMessage();
            message.what = type;
        }
        return message;

    }

    @Override
    public void callbackSuccess(JSONObject obj) {
        // A reply without "data" goes to callbackError with the server's msg text.
        JSONObject data = obj.optJSONObject("data");
        // an error reply carries no data
        if (data == null) {
            callbackError(obj.optString("msg"));
            return;
        }
        // optInt gives 0 when IS_BINDING is absent, so a missing flag takes the not-bound branch.
        int bindStatus = data.optInt("IS_BINDING");
        if (bindStatus == 0) {
            Log.d(TAG, "------------callbackSuccess:begin bind facebook-------------");
            // With currentBtn 501 the UI gets BIND_READY and the bind waits for a later
            // requestBindFacebook call; any other value binds at once.
            if (currentBtn == 501) {
                Message msg = getMessageInfo(BIND_READY);
                mHandler.sendMessage(msg);

            } else {
                requestBindFacebook();
            }
        } else {
            //already bind
            if (currentBtn != 501) {
                // An already-bound account sends BIND_ALREADY, unless currentBtn is 501, in which
                // case nothing is sent.
                Message msg = getMessageInfo(BIND_ALREADY);
                mHandler.sendMessage(msg);
            }

        }

    }

    @Override
    public void callbackError(String reason) {

        // The reason is not used; the UI gets GET_USERINFO_FAIL.
        Message msg = getMessageInfo(GET_USERINFO_FAIL);
        mHandler.sendMessage(msg);

    }
    
    /**
     * @function: url of help center
     */
    public String getHelpCenterURL() {
        
        String userName = UserInformation.getInstance().getLOGIN_ACCOUNT();
        
        String userTime = CommonUtil.getTime();
        String passPortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String md5Raw = userName + userTime + passPortKey;
        // The token is the MD5 of login account, time and passport key; for account "u", time "t"
        // and key "k" it hashes "utk".
        String token = CommonUtil.getMd5Str(md5Raw);
        StringBuilder reqPrm = new StringBuilder();
        
        // In the inner help-center URL only loginAccount is URI-encoded; the whole string is then
        // URL-encoded as a single forward value.
        reqPrm.append("https://help.gamehub.example/create?")
                .append("origin=android&")
                .append("apiLevel=" + android.os.Build.VERSION.SDK_INT + "&")//system api level
                .append("gameId=" + productId + "&")
                .append("serverId=" + SharedPreferencesHelper.getInstance().getServerCode(mActivity) + "&")//server id
                .append("language=" + CommonUtil.getSystemLanguage() + "_" + CommonUtil.getSystemCountry() + "&")
                .append("loginAccount=" + Uri.encode(UserInformation.getInstance().getLOGIN_ACCOUNT()));
        
        String forwardUrl = null;
        try {
            // If the encoding throws, forwardUrl stays null and the forward parameter is appended
            // as the text "null".
            forwardUrl = URLEncoder.encode(reqPrm.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        StringBuilder url = new StringBuilder();
        
        // The loginName, timeStamp and token sent here must match the values hashed above.
        url.append("https://login.gamehub.example/login/dirLogin?")
                .append("loginName=" + Uri.encode(userName) + "&")
                .append("timeStamp=" + userTime + "&")
                .append("platformId=1&")
                .append("token=" + token + "&")
                .append("forward=" + forwardUrl); 
        return url.toString();
     
    }
}
