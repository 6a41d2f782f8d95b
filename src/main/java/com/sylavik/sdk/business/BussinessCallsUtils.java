package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mimetra.sdk.business.UserInteractive;
import com.mimetra.sdk.business.UserInteractiveV3;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's server calls outside login and binding: config, server selection, payment switch,
 * version update, ad parameters and GDPR report.
 */
public class BussinessCallsUtils {

    private static final String TAG = "BussinessCallsUtils";

    public static void getGameRemoteConfigStatus(Context context, NetUtil.DataCallback<JSONObject> callback) {
        // Sends only the base parameters.
        send(context, Constant.GAME_URL + "game_config", baseParams(), callback);
    }

    public static void doAutoLoginAction(Activity activity, UserType type, Bundle bundle, LoginCallBack callback) {
        new UserInteractive(activity).loginAction(bundle, type, callback);
    }

    public static void doAutoLoginV3Action(Activity activity, UserType type, Bundle bundle, LoginCallBack callback) {
        new UserInteractiveV3(activity).loginAction(bundle, type, callback);
    }

    public static void doSendSelectSever(Activity activity, String serverCode) {
        // Saved locally before the request, so the choice is kept even when the request fails.
        SharedPreferencesHelper.getInstance().setServerCode(activity, serverCode);
        Map<String, String> params = baseParams();
        put(params, "loginAccount", UserInformation.getInstance().getLOGIN_ACCOUNT());
        put(params, "serverCode", serverCode);
        // The answer is only logged.
        send(activity, Constant.GAME_URL + Constant.ENTERSERVER_URL, params, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject obj) {
                Log.d(TAG, "doSendSelectSever:" + obj);
            }

            @Override
            public void callbackError(String msg) {
                Log.d(TAG, "doSendSelectSever error:" + msg);
            }
        });
    }

    public static void doGetThirdPaymentStatus(Activity activity, String productId, String serverId, String roleLevel,
                                               ThirdPaymentCallBack callback) {
        Map<String, String> params = baseParams();
        put(params, "loginAccount", UserInformation.getInstance().getLOGIN_ACCOUNT());
        put(params, "productId", productId);
        put(params, "serverId", serverId);
        put(params, "roleLevel", roleLevel);
        // ThirdPaymentCallBack stores the answer.
        send(activity, Constant.GAME_URL + "third_payment", params, callback);
    }

    public static void getGameVersionUpdateStatus(Context context, NetUtil.DataCallback<JSONObject> callback) {
        Map<String, String> params = baseParams();
        put(params, "packageName", context.getPackageName());
        put(params, "versionCode", CommonUtil.getVersionCode(context));
        send(context, Constant.GAME_URL + "version_update", params, callback);
    }

    public static void uploadADParams(Context context, String type, NetUtil.DataCallback<JSONObject> callback) {
        UserInformation info = UserInformation.getInstance();
        Map<String, String> params = baseParams();
        put(params, "type", type);
        put(params, "packageName", context.getPackageName());
        put(params, "ptCode", AtlasGameSDK.reflectSDKConfigValue("PTCODE"));
        put(params, "advertiser", AtlasGameSDK.reflectSDKConfigValue("ADVERTISER"));
        put(params, "gpid", info.getGpid());
        put(params, "deviceId", info.getDeviceID());
        // Goes to UPLOAD_AD_PARAMS itself, not to a path under GAME_URL.
        send(context, Constant.UPLOAD_AD_PARAMS, params, callback);
    }

    public static void reportGameGDPRStatus(Context context, String state, NetUtil.DataCallback<JSONObject> callback) {
        Map<String, String> params = baseParams();
        put(params, "loginAccount", UserInformation.getInstance().getLOGIN_ACCOUNT());
        put(params, "deviceId", UserInformation.getInstance().getDeviceID());
        put(params, "state", state);
        send(context, Constant.GAME_URL + "gdpr_status", params, callback);
    }

    private static Map<String, String> baseParams() {
        // A LinkedHashMap keeps the posted order: gameCode, gameId, the call's own keys, then
        // timeStamp and sign.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
        params.put("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        return params;
    }

    /**
     * A null value leaves the key out instead of sending the text "null".
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    // adds timeStamp and sign = md5(gameCode + gameId + timeStamp + SECRETKEY), then sends
    private static void send(Context context, String url, Map<String, String> params, NetUtil.DataCallback<JSONObject> callback) {
        String time = CommonUtil.getTime();
        // Overwrites any earlier timeStamp, so the posted time is always the signed one.
        params.put("timeStamp", time);
        // Only gameCode, gameId and time are signed, so the other parameters are not covered. With
        // gameCode "pw", gameId "1001" and time T, it hashes "pw1001" + T + SECRETKEY.
        params.put("sign", CommonUtil.getMd5Str(params.get("gameCode") + params.get("gameId") + time
                + AtlasGameSDK.reflectSDKConfigValue("SECRETKEY")));
        DoRequestUtils.doRequest(context, callback, new RequestModel(url, context, params));
    }
}
