/*
 * Wraps the Facebook SDK for an app: one-time SDK setup, app-event and purchase logging, and a
 * login that reports through FBCallback as a map keyed by the KEY_ constants. loginByFB reuses a
 * still-valid current access token when there is one. Otherwise it registers a callback on the
 * shared static CallbackManager and starts a read-permission login. A successful login triggers an
 * asynchronous Graph "/me" request whose fields fill the result map. The CallbackManager is
 * created by initFacebookSDK on first SDK initialization or lazily in loginByFB, and
 * getCallbackManager exposes it so the host can forward activity results.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FBUtils {

    private static final String TAG = "FBUtils";

    private static FBUtils instance;
    /**
     * Shared by every caller; null until initFacebookSDK creates it on the first SDK init or
     * loginByFB creates it on demand.
     */
    private static CallbackManager callbackManager;

    /**
     * Keys of the success map: the cached-token path fills fbid, businessToken, accessToken,
     * permissions and expiration, while the fresh-login path also fills name and picture.
     */
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_EXPIRES = "expiration";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_FBID = "fbid";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_NAME = "name";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";

    /**
     * Lazy singleton with double-checked locking on the class object; FBUtils holds only static
     * state, so every method behaves the same whichever instance calls it.
     */
    public static FBUtils getInstance() {
        if (instance == null){
            synchronized (FBUtils.class){
                if (instance == null){
                    instance = new FBUtils();
                }
            }
        }
        return instance;
    }

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void initFacebookSDK(Context context) {
        // Guarded so repeated calls don't re-initialize; when the SDK was already initialized
        // elsewhere, no CallbackManager is created here, which is why loginByFB checks it for
        // null.
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context);
            callbackManager = CallbackManager.Factory.create();
        }
    }

    public void logCustomEvent(Context context, String fbCustomEventName, double revenue, String currency) {
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // The revenue is passed as the event's value to sum, with the currency code attached as a
        // parameter.
        facebookLogger.logEvent(fbCustomEventName, revenue, params);
    }

    /**
     * Currency.getInstance throws on an unknown or null ISO 4217 code; that case drops the
     * purchase event and logs why.
     */
    public void logPurchaseEvent(Context context, String eventName, double revenue, String currency) {
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        try {
            Currency pCurrency = Currency.getInstance(currency);
            // new BigDecimal(double) keeps the exact binary value, so a revenue of 0.99 is logged
            // as 0.9899999999999999911182158029987476766109466552734375.
            facebookLogger.logPurchase(new BigDecimal(revenue), pCurrency, params);
        } catch (Exception ex) {
            Log.d(TAG, "logPurchaseEvent dropped:" + ex);
        }

    }

    public void initAppEventsLogger(final Context context) {
        AppEventsLogger.activateApp(context);
    }

    /**
     * Calls back synchronously when a non-expired token already exists; otherwise the result
     * arrives later through the login callbacks.
     */
    public void loginByFB(final Activity activity, final FBCallback callback) {
        initFacebookSDK(activity);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            Map<String, Object> params = new HashMap<>();
            params.put(KEY_FBID, accessToken.getUserId());
            // The cached-token path sends this fixed text rather than a token_for_business from
            // the Graph API, and includes no name or picture.
            params.put(KEY_BUSINESS_TOKEN, "business_token");
            params.put(KEY_ACCESS_TOKEN, accessToken.getToken());
            params.put(KEY_PERMISSIONS, accessToken.getPermissions().toString());
            params.put(KEY_EXPIRES, accessToken.getExpires().toString());
            callback.successResponse(params);
        } else {
            if (callbackManager == null)
            {
                callbackManager = CallbackManager.Factory.create();
            }
            // The LoginManager reaches this callback only after the host passes its
            // onActivityResult data to the same CallbackManager, typically obtained through
            // getCallbackManager.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Login success alone doesn't answer the caller; the answer comes from the
                    // Graph request.
                    getUserInfoByFB(callback);
                }

                @Override
                public void onCancel() {
                    callback.failResponse("cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    // Clears any token left by the failed login before reporting "error:" plus the
                    // exception text.
                    if (exception instanceof FacebookException && AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    Log.d(TAG, "FacebookException:" + exception);
                    callback.failResponse("error:" + exception);
                }
            });
            // Starts the login UI on the given activity, asking only for the public_profile read
            // permission.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    /**
     * Reads the current access token, so it has to run after a login has set one.
     */
    private void getUserInfoByFB(final FBCallback callback) {
        Bundle parameters = new Bundle();
        // picture comes back as a nested JSON object, and getString returns that object as JSON
        // text.
        parameters.putString("fields", "token_for_business,name,picture");
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // Any status other than 200 ends in failResponse with that status.
                    if (response.getConnection().getResponseCode() == 200) {
                        try {
                            // A missing field throws a JSONException here, which the inner catch
                            // turns into failResponse with its message.
                            String id = response.getJSONObject().getString("id");
                            String name = response.getJSONObject().getString("name");
                            String picture = response.getJSONObject().getString("picture");
                            String token_for_business = response.getJSONObject().getString("token_for_business");
                            Map<String, Object> params = new HashMap<>();
                            params.put(KEY_FBID, id);
                            params.put(KEY_NAME, name);
                            params.put(KEY_PICTURE, picture);
                            params.put(KEY_BUSINESS_TOKEN, token_for_business);
                            params.put(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                            params.put(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                            params.put(KEY_EXPIRES, AccessToken.getCurrentAccessToken().getExpires().toString());
                            callback.successResponse(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.failResponse(e.getMessage());
                        }
                    } else {
                        // For example, a 400 answer becomes "status:400".
                        callback.failResponse("status:" + response.getConnection().getResponseCode());
                    }
                } catch (Exception e) {
                    // Reached when reading the response status itself throws; the caller gets the
                    // exception message, which can be null.
                    e.printStackTrace();
                    callback.failResponse(e.getMessage());
                }
            }

        });
        graphRequest.executeAsync();
    }

    public void logoutByFB(){
        // Logs out only when a token is present, so calling it while signed out does nothing.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }
    /**
     * Results of loginByFB: failResponse carries "cancel", "error:" plus the exception, "status:"
     * plus an HTTP code, or an exception message.
     */
    public interface FBCallback {
        void successResponse(Map<String, Object> response);

        void failResponse(String msg);
    }
}
