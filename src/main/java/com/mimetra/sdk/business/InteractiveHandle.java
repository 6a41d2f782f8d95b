/*
 * Binds and unbinds a Facebook or Google account to the logged-in SDK user through signed HTTP
 * requests, and reports each outcome to a callback. The two public dispatch methods pick one of
 * four request builders by UserType. Each builder fills a Bundle, adds an MD5 sign over
 * concatenated fields plus the configured secret key, and sends it through DoRequestUtils. Its
 * response handler updates the UserInformation singleton before building a result map. Bind
 * outcomes go to the bind callback and unbind outcomes to the unbind callback, both read from
 * CallbackInstance when the object is constructed, so they must be registered before then. Failure
 * paths write into the shared bindParams field, which lasts across requests made on the same
 * instance.
 */
package com.mimetra.sdk.business;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.data.RequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InteractiveHandle {
    /**
     * Used as the Android context for shared preferences reads and writes and for every network
     * request.
     */
    private Activity mActivity;
    /**
     * Taken once in the constructor, so a bind callback registered in CallbackInstance later is
     * not seen by this instance.
     */
    private SDKCallback mCallback;
    private SDKCallback mUnbindCallback;
    private static final String TAG = "InteractiveHandle";

    /**
     * Failure paths on all four requests write into this map, and the only key they write is msg,
     * so each failure replaces the previous message. The success paths build their own local maps
     * instead.
     */
    Map<String, String> bindParams = new HashMap<String, String>();

    public InteractiveHandle(Activity activity) {
        this.mActivity = activity;
        // Both callbacks are non-null preconditions for the response handlers, which call onResult
        // on them without a null check.
        this.mCallback = CallbackInstance.getInstance().getBindCallback();
        this.mUnbindCallback = CallbackInstance.getInstance().getmUnbundCallback();
    }

    /**
     * SDK login status.
     *
     * @return the user login status
     */
    public boolean getSDKLoginStatus() {
        // Delegates to the UserInformation singleton, so the value reflects whatever login state
        // that object currently holds.
        return UserInformation.getInstance().getLoginStatus();
    }

    /**
     * Facebook login status.
     *
     * @return the bound or logged-in Facebook account, or null
     */
    public String getFacebookLoginStatus() {
        // Returns null when the SDK user is not logged in. For a Facebook-type user it returns the
        // binding user if bound, otherwise the login account. For any other type it returns the
        // binding user only if bound. For example, a logged-in Google-type user with isBind()
        // false gets null.
        String tempFacebookAccount = null;

        UserType userType;
        if (getSDKLoginStatus()) {
            userType = UserInformation.getInstance().getUserType();

            if (UserType.FACEBOOK_TYPE == userType) {
                if (UserInformation.getInstance().isBind()) {
                    tempFacebookAccount = UserInformation.getInstance().getBINDING_USER();
                } else {
                    tempFacebookAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
                }
            } else {
                if (UserInformation.getInstance().isBind()) {
                    tempFacebookAccount = UserInformation.getInstance().getBINDING_USER();
                }
            }
        }
        return tempFacebookAccount;

    }

    /**
     * User types other than Google and Facebook fall through without sending a request, so no
     * callback fires for them.
     */
    public void SDKrequestBindAction(Bundle params, UserType userType) {
        if (UserType.GOOGLE_TYPE == userType) {
            requestServerGoogleBind(params);
        } else if (UserType.FACEBOOK_TYPE == userType) {
            requestServerFacebookBind(params);
        }

    }

    /**
     * As with binding, any other user type sends nothing and leaves the unbind callback uncalled.
     */
    public void SDKrequestUnbundAction(UserType userType) {
        if (UserType.GOOGLE_TYPE == userType) {
            requestServerGoogleUnbind();
        } else if (UserType.FACEBOOK_TYPE == userType) {
            requestServerFacebookUnbind();
        }
    }


    /**
     * facebook绑定请求服务器操作
     */
    public synchronized void requestServerFacebookBind(Bundle params) {
        // This is the only request builder that is public and synchronized on the instance; it
        // edits the caller's Bundle in place.
        Log.d(TAG, "------------requestServerFacebookBind-------------");
        // Sent as the request field type; in both bind requests it is fixed at 1.
        final String type = "1";
        final String timeStamp = CommonUtil.getTime();
        // Config values are looked up by key through AtlasGameSDK. The secret key only feeds the
        // sign and is never placed in the request parameters.
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        String appId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");

        // The third platform is recorded before the request is sent, so it stays set even when the
        // bind later fails.
        UserInformation.getInstance().setThirdPlatform("fb");

        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        // The caller must put accessToken and businessToken in the bundle. A missing one comes
        // back null and is concatenated into the sign as the text null.
        String accessToken = params.getString("accessToken");
        String businessToken = params.getString("businessToken");

        // The hash input is loginAccount, appId, accessToken, businessToken, timeStamp and secret
        // key, joined in that order. For example, u, a, t, b, 123 and k give uatb123k. Reordering
        // or adding fields changes the resulting hash.
        String originalSign = loginAccount + appId + accessToken + businessToken
                + timeStamp + secrectKey;
        String sign = CommonUtil.getMd5Str(originalSign);
        // Reads the saved game server code from shared preferences for this activity.
        final String gameServerId = SharedPreferencesHelper.getInstance().getServerCode(mActivity);

        // These keys are written into the caller's Bundle, so the caller sees them afterwards, and
        // the success handler copies them back out into the result.
        params.putString("timeStamp", timeStamp);
        params.putString("appId", appId);
        params.putString("loginAccount", loginAccount);
        params.putString("sign", sign);
        params.putString("type", type);
        params.putString("gameServerId", gameServerId);
        params.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));

        RequestEntity entity = new RequestEntity(params);
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                 // A response without a numeric result field yields 0 from optInt and takes the
                 // failure branch.
                 int retValue = response.optInt("result");

                if (retValue == 1) {
                    // If the response has no data object, content is null. The content.optString
                    // call below then throws, which lands in the catch and reports 0.
                    JSONObject content = response.optJSONObject("data");
                    Log.d(TAG, "------------requestBindFacebook--------callbackSuccess-----");
                    //update the userInformation
                    try {
                        UserInformation.getInstance().updateUserBindInfo(UserType.FACEBOOK_TYPE, content);
                        // This local map shadows the bindParams field for the rest of the try
                        // block only.
                        Map<String, String> bindParams = new HashMap<String, String>();
                        bindParams.put("dev", "android");
                        bindParams.put("channelId", "googlePlay");
                        bindParams.put("userId", content.optString("ID"));
                        bindParams.put("msg", response.optString("msg"));
                        bindParams.put("gameCode", UserInformation.getInstance().getGameCode());

                        // The flags are read after updateUserBindInfo, so they reflect the
                        // server's reply rather than the state before the request.
                        boolean isBindGP = UserInformation.getInstance().isBindGP();
                        bindParams.put("isGPbind", isBindGP ? "1" : "0");
                        if (isBindGP) {
                            bindParams.put("GPName", UserInformation.getInstance().getGpName());
                        }

                        boolean isBindFB = UserInformation.getInstance().isBindFB();
                        bindParams.put("isFBbind", isBindFB ? "1" : "0");
                        if (isBindFB) {
                            bindParams.put("FBName", UserInformation.getInstance().getFbName());
                        }

                        //Add extend params
                        if (params != null && !params.isEmpty()){
                            Set<String> keys = params.keySet();
                            for (String key : keys) {
                                bindParams.put(key, params.getString(key));
                            }
                        }
                        // Result code 1 means success; the map carries the bind flags, the display
                        // names and the request parameters.
                        mCallback.onResult(1,
                                bindParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch block is outside the scope of the local map, so it passes the
                        // bindParams field, which holds only the last failure message, if any.
                        mCallback.onResult(0, bindParams);
                    }
                } else {
                    // A server-side failure reports its msg through the shared field with code 0.
                    bindParams.put("msg", response.optString("msg"));
                    mCallback.onResult(0, bindParams);
                }
            }
        



            @Override
            public void callbackError(String error) {
                // Transport or parse errors arrive as a plain string, which becomes the msg
                // reported with code 0.
                bindParams.put("msg", error);
                mCallback.onResult(0, bindParams);
            }
        };
        // Sends the signed entity to the Facebook bind endpoint; the response returns through
        // dataCallback.
        DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(
                "https://sdk-api.example/bind_fb/v2", mActivity,entity));
    }

    /**
     * google绑定请求服务器操作
     */
    private void requestServerGoogleBind(Bundle params) {
        // Follows the same flow as the Facebook bind, but signs a Google authorization code and
        // sends back a smaller result map.
        Log.d(TAG, "------------requestServerGoogleBind-------------");
        final String type = "1";
        final String timeStamp = CommonUtil.getTime();
        // The gameCode in the sign comes from config, while the gameCode parameter sent below
        // comes from UserInformation, so the two can differ.
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        // appId is sent as a parameter but is not part of this sign.
        String appId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");

        UserInformation.getInstance().setThirdPlatform("fb");

        final String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        // The caller must supply code in the bundle; if it is missing, it enters the sign as the
        // text null.
        String googleCode = params.getString("code");

        // The hash input is loginAccount, the Google code, gameCode, timeStamp and secret key, in
        // that order.
        String originalSign = loginAccount + googleCode + gameCode
                + timeStamp + secrectKey;
        String sign = CommonUtil.getMd5Str(originalSign);
        final String gameServerId = SharedPreferencesHelper.getInstance().getServerCode(mActivity);

        params.putString("timeStamp", timeStamp);
        params.putString("appId", appId);
        params.putString("loginAccount", loginAccount);
        params.putString("sign", sign);
        params.putString("type", type);
        params.putString("gameServerId", gameServerId);
        // This overwrites any gameCode the caller put in the bundle.
        params.putString("gameCode", UserInformation.getInstance().getGameCode());
        params.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));

        RequestEntity entity = new RequestEntity(params);
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
               // Missing or non-1 result values take the failure branch, just as in the Facebook
               // bind.
               int retValue = response.optInt("result");
               if (retValue == 1) {
                    JSONObject content = response.optJSONObject("data");
                    Log.d(TAG, "------------requestServerGoogleBind--------callbackSuccess-----");
          //update the userInformation
                  try {
                   // Updates the stored Google binding from the data object before any flags are
                   // read.
                   UserInformation.getInstance().updateUserBindInfo(UserType.GOOGLE_TYPE, content);
                     // Unlike the Facebook bind, this map carries no userId and no copied request
                     // parameters.
                     Map<String, String> bindParams = new HashMap<String, String>();
                     bindParams.put("dev", "android");
                     bindParams.put("gameCode", UserInformation.getInstance().getGameCode());
                     bindParams.put("channelId", "googlePlay");
                     bindParams.put("msg", response.optString("msg"));

                        boolean isBindGP = UserInformation.getInstance().isBindGP();
                        bindParams.put("isGPbind", isBindGP ? "1" : "0");
                        if (isBindGP) {
                            bindParams.put("GPName", UserInformation.getInstance().getGpName());
                        }
                        boolean isBindFB = UserInformation.getInstance().isBindFB();
                        bindParams.put("isFBbind", isBindFB ? "1" : "0");
                        if (isBindFB) {
                            bindParams.put("FBName", UserInformation.getInstance().getFbName());
                        }

                        // Reports success with the updated binding flags and names.
                        mCallback.onResult(1,
                                bindParams);
                 } catch (Exception e) {
                        e.printStackTrace();
                        // Like the Facebook bind, the catch block passes the shared field map, not
                        // the local one.
                        mCallback.onResult(0, bindParams);
                 }
                } else {
                      bindParams.put("msg", response.optString("msg"));
                      mCallback.onResult(0, bindParams);
                }
            }


            @Override
            public void callbackError(String error) {
                bindParams.put("msg", error);
                mCallback.onResult(0, bindParams);
            }
        };
        // Sends the signed entity to the Google bind endpoint.
        DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(
                "https://sdk-api.example/bind_gp/v2", mActivity,
                entity));
    }


    /**
     * 请求服务器进行facebook解绑操作
     */
    private void requestServerFacebookUnbind() {
        // Builds a fresh Bundle, so no caller parameters reach this request.
        final String timeStamp = CommonUtil.getTime();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");

        // The Facebook account currently stored in UserInformation is the one named in the unbind
        // request.
        String bindAccount = UserInformation.getInstance().getFbAccount();
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();

        // The hash input is loginAccount, bindAccount, gameCode, timeStamp and secret key, in that
        // order.
        String originalSign = loginAccount + bindAccount + gameCode + timeStamp
                + secrectKey;

        String sign = CommonUtil.getMd5Str(originalSign);

        Bundle params = new Bundle();

        params.putString("gameCode", gameCode);
        params.putString("sign", sign);
        params.putString("timeStamp", timeStamp);

        params.putString("bindAccount", bindAccount);
        params.putString("loginAccount", loginAccount);
        params.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));

        RequestEntity entity = new RequestEntity(params);
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                int retValue = response.optInt("result");
                // content is read before the result check but is only used on success.
                JSONObject content = response.optJSONObject("data");

                if (retValue == 1) {
                    //update user information
                    UserInformation.getInstance().updateUserBindInfo(UserType.FACEBOOK_TYPE, content);

                    // The binding flags below are read after the stored Facebook binding has been
                    // updated from the reply.
                    Map<String, String> unbundParams = new HashMap<String, String>();
                    boolean isBindGP = UserInformation.getInstance().isBindGP();
                    unbundParams.put("isGPbind", isBindGP ? "1" : "0");
                    if (isBindGP) {
                        unbundParams.put("GPName", UserInformation.getInstance().getGpName());
                    }

                    boolean isBindFB = UserInformation.getInstance().isBindFB();
                    unbundParams.put("isFBbind", isBindFB ? "1" : "0");
                    if (isBindFB) {
                        unbundParams.put("FBName", UserInformation.getInstance().getFbName());
                    }

                    unbundParams.put("dev", "android");
                    unbundParams.put("msg", response.optString("msg"));
                    // userId comes from UserInformation here, whereas the Facebook bind takes it
                    // from the response's ID field.
                    unbundParams.put("userId", UserInformation.getInstance().getUserId());
                    unbundParams.put("gameCode", UserInformation.getInstance().getGameCode());

                    // Decides whether the game should log out. A Facebook-type login always ends
                    // with isLogout 1. Any other login type stays in (0) while at least one
                    // binding remains. For example, a Google-type user who still has Google bound
                    // after removing Facebook gets 0.
                    if (UserType.FACEBOOK_TYPE != UserInformation.getInstance().getUserType()) {
                        if (isBindGP || isBindFB) {
                            unbundParams.put("isLogout", "0");
                        } else {
                            // With no bindings left, the stored user type is reset to the
                            // anonymous ordinal. Because the ordinal is what gets stored,
                            // reordering UserType constants would change what saved values mean.
                            unbundParams.put("isLogout", "1");
                            //Reset user type
                            SharedPreferencesHelper.getInstance().setUserType(mActivity, UserType.ANYNOMOUS_TYPE.ordinal());
                        }
                    } else {
                        // Unbinding the account the user logged in with always forces a logout and
                        // resets the stored type.
                        unbundParams.put("isLogout", "1");
                        //Reset user type
                        SharedPreferencesHelper.getInstance().setUserType(mActivity, UserType.ANYNOMOUS_TYPE.ordinal());
                    }

                    // Unbind results go to the unbind callback, not the bind callback.
                    mUnbindCallback.onResult(1,
                            unbundParams);
                } else {
                    // The failure path reports through the shared bindParams field, on the unbind
                    // callback.
                    bindParams.put("msg", response.optString("msg"));
                    mUnbindCallback.onResult(0, bindParams);
                }
            }

            @Override
            public void callbackError(String error) {
                bindParams.put("msg", error);
                mUnbindCallback.onResult(0, bindParams);
            }
        };
        // Sends the signed entity to the Facebook unbind endpoint.
        DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(
                "https://sdk-api.example/unbind_fb/v2", mActivity,
                entity));
    }


    /**
     * 请求服务器进行google解绑操作
     */
    private void requestServerGoogleUnbind() {
        // Mirrors the Facebook unbind, but uses the stored Google account and updates the Google
        // binding.
        final String timeStamp = CommonUtil.getTime();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");

        // The Google account currently stored in UserInformation is the one named in the unbind
        // request.
        String bindAccount = UserInformation.getInstance().getGpAccount();
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();

        // The hash uses the same field order as the Facebook unbind: loginAccount, bindAccount,
        // gameCode, timeStamp, secret key.
        String originalSign = loginAccount + bindAccount + gameCode
                + timeStamp + secrectKey;

        String sign = CommonUtil.getMd5Str(originalSign);

        Bundle params = new Bundle();

        params.putString("gameCode", gameCode);
        params.putString("sign", sign);
        params.putString("timeStamp", timeStamp);
        params.putString("bindAccount", bindAccount);
        params.putString("loginAccount", loginAccount);
        params.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));

        RequestEntity entity = new RequestEntity(params);
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                int retValue = response.optInt("result");
                JSONObject content = response.optJSONObject("data");

                if (retValue == 1) {
                    //update user information
                    UserInformation.getInstance().updateUserBindInfo(UserType.GOOGLE_TYPE, content);

                    Map<String, String> unbundParams = new HashMap<String, String>();
                    // The flags are read after the stored Google binding has been updated from the
                    // reply.
                    boolean isBindGP = UserInformation.getInstance().isBindGP();
                    unbundParams.put("isGPbind", isBindGP ? "1" : "0");
                    if (isBindGP) {
                        unbundParams.put("GPName", UserInformation.getInstance().getGpName());
                    }

                    boolean isBindFB = UserInformation.getInstance().isBindFB();
                    unbundParams.put("isFBbind", isBindFB ? "1" : "0");
                    if (isBindFB) {
                        unbundParams.put("FBName", UserInformation.getInstance().getFbName());
                    }

                    unbundParams.put("dev", "android");
                    unbundParams.put("msg", response.optString("msg"));
                    unbundParams.put("userId", UserInformation.getInstance().getUserId());
                    unbundParams.put("gameCode", UserInformation.getInstance().getGameCode());

                    // A Google-type login always logs out. Other login types log out only when
                    // neither binding remains, and in that case the stored type resets to
                    // anonymous first.
                    if (UserType.GOOGLE_TYPE != UserInformation.getInstance().getUserType()) {
                        if (isBindGP || isBindFB) {
                            unbundParams.put("isLogout", "0");
                        } else {
                            //Reset user type
                            SharedPreferencesHelper.getInstance().setUserType(mActivity, UserType.ANYNOMOUS_TYPE.ordinal());
                            // Set after the reset; the order relative to the reset has no effect
                            // on the map.
                            unbundParams.put("isLogout", "1");
                        }
                    } else {
                        //Reset user type
                        SharedPreferencesHelper.getInstance().setUserType(mActivity, UserType.ANYNOMOUS_TYPE.ordinal());
                        // Unbinding the account the user logged in with always forces a logout.
                        unbundParams.put("isLogout", "1");
                    }

                   // Reports success on the unbind callback with the flags, names and logout
                   // decision.
                   mUnbindCallback.onResult(1,
                            unbundParams);
                } else {
                    // The failure path reports through the shared bindParams field, on the unbind
                    // callback.
                    bindParams.put("msg", response.optString("msg"));
                    mUnbindCallback.onResult(0, bindParams);
                }
            }


            @Override
            public void callbackError(String error) {
                bindParams.put("msg", error);
                mUnbindCallback.onResult(0, bindParams);
            }
        };
        // Sends the signed entity to the Google unbind endpoint.
        DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(
                "https://sdk-api.example/unbind_gp/v2", mActivity,
                entity));
    }
}
