/*
 * Implements the game-facing platform API on Android. Initialization sets up the SDK
 * configuration, the two Facebook helpers and the ad manager, and the activity lifecycle calls are
 * forwarded to the ad manager and tracker. Login, bind and unbind requests store the caller's
 * SDKCallback in the CallbackInstance singleton and start SDKLoginActivity for a result, so the
 * host must forward onActivityResult here for the request code to pick the matching handler.
 * Account state lives in the UserInformation singleton. Purchases cache the order in private
 * preferences and then open either a web selection page or the billing activity.
 */
package com.mimetra.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.qualevel.gamesdk.AtlasBaseApi;
import com.qualevel.gamesdk.billing.AtlasSkuDetails;
import com.qualevel.gamesdk.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;
import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.playbilling.IabHelper;
import com.qualevel.gamesdk.playbilling.IabResult;
import com.qualevel.gamesdk.playbilling.Inventory;
import com.qualevel.gamesdk.playbilling.SkuDetails;
import com.mimetra.controller.IntentRequest;
import com.mimetra.sdk.business.InteractiveHandle;
import com.mimetra.sdk.business.UserInteractive;
import com.mimetra.sdk.utils.LogUtils;
import com.mimetra.sdk.widget.GDPRDialog;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.business.ThirdPaymentCallBack;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.FBUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SDKTrackerManager;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Results reach game code through SDKCallback.onResult as an integer status and a string map. In
 * this class 1 means success and 0 a failed or refused request, and 10003 is used when the Google
 * API key is missing.
 */
public class Game37SDK implements AtlasBaseApi {

	public static final String TAG = LogUtils.makeLogTag(Game37SDK.class.getSimpleName());
	/**
	 * Public keys for those result maps. Of these, this class fills USERID, ACCOUNTTYPE, SIGN,
	 * TIMESTAMP, DEV, GAMECODE, CHANNELID and MESSAGE.
	 */
	public static final String USERID = "userId";
	public static final String ACCOUNTTYPE = "userType";
	public static final String SIGN = "sign";
	public static final String TIMESTAMP = "timeStamp";
	public static final String DEV = "dev";
	public static final String GAMECODE = "gameCode";
	public static final String CHANNELID = "channelId";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String EXPIRES = "expiration";
	public static final String BUSINESS_TOKEN = "businessToken";
	public static final String MESSAGE = "msg";
	public static final String PERMISSIONS = "permissions";
	public static final String FBID = "fbid";
	public static final String ISLOGOUT = "isLogout";
	public static final String ISBINDFB = "isBindFB";
	public static final String ISBINDGP = "isBindGP";
	public static final String PRODUCTID = "productId";
	public static final String SKUDETAILS = "skuDetails";
	public static final String STATUSCODE = "statusCode";

	@Override
	public synchronized void sqSDKInit(Activity activity) {
		// Passes an empty string and no callback to the configuration step, and skips the remote
		// terms-state fetch that the two-argument overload makes.
		AtlasGameSDK.initialSDKConfiguration(activity, "", null, false);
		FBUtils.getInstance().initFacebookSDK(activity.getApplicationContext());
		FacebookWrapper.getInstance().initFacebookSDK(activity.getApplicationContext());
		initAdSdk();
	}


	@Override
	public void sqSDKInit(final Activity activity, SDKCallback callback) {
		AtlasGameSDK.initialSDKConfiguration(activity, "", callback, false);
		FBUtils.getInstance().initFacebookSDK(activity.getApplicationContext());
		FacebookWrapper.getInstance().initFacebookSDK(activity.getApplicationContext());
		initAdSdk();
		// Runs after local setup, and its reply arrives asynchronously. The terms state it writes
		// is the value onCreate later reads with getRTermsState. An error reply leaves the stored
		// value as it was.
		BussinessCallsUtils.getGameRemoteConfigStatus(activity, new NetUtil.DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject response) {

				// Only result 1 counts. optInt returns 0 for a missing or non-numeric field, so
				// such replies are ignored.
				if (response.optInt("result") == 1) {

					JSONObject data = response.optJSONObject("data");

					if(data !=null)
					{
						// optInt yields 0 when the key is absent, and storing 0 keeps the consent
						// dialog in onCreate from showing.
						int termsState = data.optInt("ANDROID_TERMS_STATE");

						ApplicationPrefUtils.setRTermsState(activity,termsState);
					}
				}
			}

			@Override
			public void callbackError(String error) {
			}
		});
	}

	@Override
	public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {

		CallbackInstance.getInstance().setLoginCallback(callback);
		// The last stored login type is sent as its ordinal, and handleLoginResult turns it back
		// with UserType.values(), so both sides rely on the enum order staying the same.
		UserType currentLoginType = SharedPreferencesHelper.getInstance().getUserType(
				activity);
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", currentLoginType.ordinal());
		// sqSDKGoogleLoginV3 and sqSDKGoogleBind pass logout as true, but this path sets it to
		// false.
		intent.putExtra("logout", false);
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_REQUEST_CODE);
	}
	public synchronized void sqSDKPresentLoginView(Activity activity,
			Game37Callback<Object> callback) {

		
	}

	public void sqSDKRequestLogin(Activity activity,
			boolean showTip,
			Game37Callback<Object> callback) {
		
	}

	@SuppressWarnings("unused")
	public void sqSDKRequestFacebookLogin(Activity activity,
			Game37Callback<Object> callback) {
		// Runs the Facebook login directly through UserInteractive instead of SDKLoginActivity, so
		// the result never passes through onActivityResult. LoginCallBack gets a null bundle
		// because no activity result supplies one.
		LoginCallBack loginCallBack = new LoginCallBack(activity, null);
		loginCallBack.setLoginType(UserType.FACEBOOK_TYPE);
		UserInteractive loginProcess = new UserInteractive(activity);
		loginProcess.loginAction(null, UserType.FACEBOOK_TYPE, loginCallBack);
	}

	private void showChooseRechargeModeDialog(Activity activity, final SharedPreferences sp, SDKCallback purchaseCallback,Bundle argument){

		// The web page receives the purchase fields as extras merged from argument, next to the
		// requestURL extra.
		Intent intent = new Intent(activity,WebViewActivity.class);

		StringBuilder requestURL = new StringBuilder();
		requestURL.append("https://store.portal.example/en/select?");
		// Two language values from different utility classes are appended, one as appLanguage and
		// one as language.
		requestURL.append("appLanguage="+CommonUtils.getSystemLanguage()).append("&language="+CommonUtil.getSystemLanguage());
		intent.putExtra("requestURL",requestURL.toString());
		intent.putExtras(argument);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Activity activity) {
		// onRestart reloads this device info only when the app or publish-platform value comes
		// back empty.
		UserInformation.getInstance().initCellPhoneInfo(activity);

		//DeepLink

		IntentRequest checkIntent = new IntentRequest(activity);
		checkIntent.handleInboundIntent(activity.getIntent());

		ADManager.getInstance().onCreate(activity);

		SDKTrackerManager sdkTrackerManager = new SDKTrackerManager(activity);
		sdkTrackerManager.onCreate();
		FBUtils.getInstance().initFacebookSDK(activity);
		FBUtils.getInstance().initAppEventsLogger(activity);

		// The consent dialog shows only when both terms states and the metadata setting are all 1.
		// Rstate comes from the remote config fetched in the two-argument sqSDKInit.
		int Rstate = ApplicationPrefUtils.getRTermsState(activity);
		int Lstate = ApplicationPrefUtils.getLTermsState(activity);

		Object metaGDPRConfig = AtlasGameSDK.metaData.get("Atlas.GDPR");

		// Defaults to 1 when the metadata has no Atlas.GDPR entry, so an absent entry lets the
		// dialog show. The entry is parsed as decimal text, so for example "0" turns the dialog
		// off.
		int metaState = 1;
		if (metaGDPRConfig != null) {

			metaState = Integer.parseInt(String.valueOf(metaGDPRConfig));
		}

		if (metaState == 1 && Lstate == 1 &&Rstate ==1 )
		{
			//提示用户
			GDPRDialog gdprDialog = new GDPRDialog(activity);
			gdprDialog.show();
		}
	}

	@Override
	public void onStart(Activity activity) {
		// Each lifecycle callback is forwarded to the ADManager singleton, which both sqSDKInit
		// overloads configure through ADManager.init.
		ADManager.getInstance().onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		ADManager.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		ADManager.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		ADManager.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		ADManager.getInstance().onDestroy(activity);
	}

    @Override
    public void onRestart(Activity activity) {
		// Either empty value triggers a full reload through initCellPhoneInfo, the same call
		// onCreate makes. sqSDKInAppPurchase branches on the publish platform read from this data.
		if (StringVerifyUtil.isEmpty(UserInformation.getInstance().getApps()) || StringVerifyUtil.isEmpty(UserInformation.getInstance().getPublishPlatform())) {//当读取不到应用包名时
			UserInformation.getInstance().initCellPhoneInfo(activity);
		}
    }

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {//返回
		System.out.println("----------onActivityResult----------requestCode:" + requestCode
				+ "-------resultCode:" + resultCode);
		// Request codes route results from SDKLoginActivity: login, bind and V3 login. Any other code
		// is passed to the Facebook callback manager, so a new request code must be added here before
		// the fallback or its result goes to Facebook.
		if (SDKLoginActivity.LOGIN_REQUEST_CODE == requestCode) {
			handleLoginResult(activity, resultCode, data);
		} else if (SDKLoginActivity.BIND_REQUEST_CODE == requestCode) {
			handleBindResult(activity, resultCode, data);
		}else if (SDKLoginActivity.LOGIN_V3_REQUEST_CODE == requestCode){
			handleLoginV3Result(activity, resultCode, data);
		}else{
			FBUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);
			FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handleLoginResult(Activity activity, int resultCode, Intent data){
		// RESULT_SUCCESS means SDKLoginActivity returned credentials to continue with. RESULT_FAILED
		// and RESULT_ERROR both report failure to the stored login callback with status 0. Any other
		// result code is dropped, and no callback fires.
		switch (resultCode) {
			case SDKLoginActivity.RESULT_SUCCESS:
				// On RESULT_SUCCESS, data is expected to be non-null and to carry extras. A
				// null intent would throw here.
				Bundle bundle = data.getExtras();
				// getInt returns 0 when type is missing, which selects the first UserType. A value
				// outside the enum's range throws ArrayIndexOutOfBoundsException.
				UserType lastLoginType = UserType.values()[bundle.getInt("type")];
				LoginCallBack loginCallBack = new LoginCallBack(activity, bundle);
				// LoginCallBack and the auto-login request receive the same result bundle.
				BussinessCallsUtils.doAutoLoginAction(activity, lastLoginType,
						bundle, loginCallBack);
				break;
			case SDKLoginActivity.RESULT_FAILED:
			case SDKLoginActivity.RESULT_ERROR:
				Map<String, String> params = new HashMap<>();
				params.put("msg", "Request Login Failed,Please try again later!");

				// Reports status 0 with a fixed message. The login callback must already have been
				// set by the entry point that started SDKLoginActivity.
				CallbackInstance
						.getInstance()
						.getLoginCallback()
						.onResult(0,
								params);
				break;
		}
	}

	/**
	 * This follows the same result contract as handleLoginResult, but success goes through the V3
	 * auto-login call. It is reached only by LOGIN_V3_REQUEST_CODE.
	 */
	private void handleLoginV3Result(Activity activity, int resultCode, Intent data){
		switch (resultCode) {
			case SDKLoginActivity.RESULT_SUCCESS:
				// Uses the same ordinal decoding as handleLoginResult. Only the final auto-login
				// call differs.
				Bundle bundle = data.getExtras();
				UserType lastLoginType = UserType.values()[bundle.getInt("type")];
				LoginCallBack loginCallBack = new LoginCallBack(activity, bundle);
				BussinessCallsUtils.doAutoLoginV3Action(activity, lastLoginType,
						bundle, loginCallBack);
				break;
			case SDKLoginActivity.RESULT_FAILED:
			case SDKLoginActivity.RESULT_ERROR:
				Map<String, String> params = new HashMap<>();
				params.put("msg", "Request Login Failed,Please try again later!");

				CallbackInstance
						.getInstance()
						.getLoginCallback()
						.onResult(0,
								params);
				break;
		}
	}

	/**
	 * This handles BIND_REQUEST_CODE. Failures go to the bind callback, not the login callback,
	 * so sqSDKGoogleBind and sqSDKFacebookBind must set that callback before they start the
	 * activity.
	 */
	private void handleBindResult(Activity activity, int resultCode, Intent data){
		switch (resultCode) {
			case SDKLoginActivity.RESULT_SUCCESS:
				Bundle bundle = data.getExtras();
				UserType lastLoginType = UserType.values()[bundle.getInt("type")];
				// On success the bind request starts through InteractiveHandle with the returned
				// type. No callback is called in this branch.
				InteractiveHandle handle = new InteractiveHandle(activity);
				handle.SDKrequestBindAction(bundle, lastLoginType);
				break;
			case SDKLoginActivity.RESULT_FAILED:
			case SDKLoginActivity.RESULT_ERROR:
				// Reports status 0 with the bind-specific message to the bind callback.
				Map<String, String> params = new HashMap<>();
				params.put("msg", "Request Bind Failed,Please try again later!");
				CallbackInstance.getInstance().getBindCallback()
						.onResult(0, params);
				break;
		}
	}

	@Override
	public void sqSDKGuestLogin(Activity activity, SDKCallback callback){
		// Guest login sends the anonymous type and no logout extra.
		CallbackInstance.getInstance().setLoginCallback(callback);
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", UserType.ANYNOMOUS_TYPE.ordinal());
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_REQUEST_CODE);
	}

	@Override
	public void sqSDKFacebookLogin(Activity activity, SDKCallback callback){
		CallbackInstance.getInstance().setLoginCallback(callback);
		// 弹出登陆页面之前注销之前的FB账号
		FBUtils.getInstance().logoutByFB();
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", UserType.FACEBOOK_TYPE.ordinal());
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_REQUEST_CODE);
	}

	@Override
	public void sqSDKGoogleLogin(Activity activity, SDKCallback callback){
		CallbackInstance.getInstance().setLoginCallback(callback);
		// Regular Google login sends no logout extra, while the V3 and bind variants set logout to
		// true.
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", UserType.GOOGLE_TYPE.ordinal());
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_REQUEST_CODE);
	}

	@Override
	public void sqSDKFacebookLoginV3(Activity activity, SDKCallback callback){
		// Matches sqSDKFacebookLogin except for the request code.
		CallbackInstance.getInstance().setLoginCallback(callback);
		// 弹出登陆页面之前注销之前的FB账号
		FBUtils.getInstance().logoutByFB();
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", UserType.FACEBOOK_TYPE.ordinal());
		// LOGIN_V3_REQUEST_CODE sends the result to handleLoginV3Result instead of the regular login
		// handler.
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_V3_REQUEST_CODE);
	}

	@Override
	public void sqSDKGoogleLoginV3(Activity activity, SDKCallback callback){
		CallbackInstance.getInstance().setLoginCallback(callback);
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		intent.putExtra("type", UserType.GOOGLE_TYPE.ordinal());
		intent.putExtra("logout", true);
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_V3_REQUEST_CODE);
	}

	@Override
	public void sqSDKGoogleBind(Activity activity, SDKCallback callback){
		// The bind callback is stored only when a bind will start. If the account is already
		// bound, the given callback is answered at once with status 0, the user id and a message,
		// and the stored bind callback is left unchanged.
		if(!UserInformation.getInstance().isBindGP()){
			CallbackInstance.getInstance().setBindCallback(callback);
			Intent intent = new Intent(activity, SDKLoginActivity.class);
			intent.putExtra("type", UserType.GOOGLE_TYPE.ordinal());
			intent.putExtra("logout", true);
			activity.startActivityForResult(intent, SDKLoginActivity.BIND_REQUEST_CODE);
		}else{
			System.out.println("----------callback-----------");
			Map<String, String> bindParams = new HashMap<String, String>();
			bindParams.put(USERID, UserInformation.getInstance().getUserId());
			bindParams.put(MESSAGE, "The account has already bound with Google.");
			callback.onResult(0, bindParams);
		}
	}

	@Override
	public void sqSDKFacebookBind(Activity activity, SDKCallback callback){
		System.out.println("----------sqSDKRequestFacebookBind-----------");
		// Unlike sqSDKGoogleBind, this stores the bind callback before the check, so it is
		// replaced even when the account is already bound.
		CallbackInstance.getInstance().setBindCallback(callback);
		if(!UserInformation.getInstance().isBindFB()){
			// The current Facebook session is signed out before the bind screen opens, as in the
			// Facebook login paths.
			FBUtils.getInstance().logoutByFB();
			Intent intent = new Intent(activity, SDKLoginActivity.class);
			intent.putExtra("type",
					UserType.FACEBOOK_TYPE.ordinal());
			activity.startActivityForResult(intent, SDKLoginActivity.BIND_REQUEST_CODE);
		}else{
			System.out.println("----------callback-----------");
			Map<String, String> bindParams = new HashMap<String, String>();
			bindParams.put(USERID, UserInformation.getInstance().getUserId());
			bindParams.put(MESSAGE, "The account has already bound with Facebook.");
			callback.onResult(0, bindParams);
		}
	}

	@Override
	public void sqSDKGoogleUnbind(Activity activity, SDKCallback callback){
		System.out.println("----------sqSDKGoogleUnbund-----------");
		// Only a bound Google account starts the unbind request. Otherwise status 0 comes back at
		// once with just the user id and no message.
		if (UserInformation.getInstance().isBindGP()) {
			CallbackInstance.getInstance().setmUnbundCallback(callback);
			InteractiveHandle handle = new InteractiveHandle(activity);
			handle.SDKrequestUnbundAction(UserType.GOOGLE_TYPE);
		} else {
			System.out.println("----------callback-----------");
			Map<String, String> bindParams = new HashMap<String, String>();
			bindParams.put(USERID, UserInformation.getInstance().getUserId());
			callback.onResult(0, bindParams);
		}
	}


	@Override
	public void sqSDKFacebookUnbind(Activity activity, SDKCallback callback){
		System.out.println("----------sqSDKFacebookUnbund-----------");
		// Stored before the check, so the unbind callback is replaced even when no Facebook
		// binding exists.
		CallbackInstance.getInstance().setmUnbundCallback(callback);
		if(UserInformation.getInstance().isBindFB()){
			InteractiveHandle handle = new InteractiveHandle(activity);
			handle.SDKrequestUnbundAction(UserType.FACEBOOK_TYPE);
		}
		else {
			System.out.println("----------callback-----------");
			Map<String, String> bindParams = new HashMap<String, String>();
			bindParams.put(USERID, UserInformation.getInstance().getUserId());
			callback.onResult(0, bindParams);
		}
	}


	@Override
	public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
		CallbackInstance.getInstance().setLoginCallback(callback);
		Intent intent = new Intent(activity, SDKLoginActivity.class);
		// Sends isAutoLogin as false rather than the logout extra that sqSDKAutoLogin sets. The
		// result goes to handleLoginResult.
		intent.putExtra("type", SharedPreferencesHelper.getInstance().getUserType(activity).ordinal());
		intent.putExtra("isAutoLogin", false);
		activity.startActivityForResult(intent, SDKLoginActivity.LOGIN_REQUEST_CODE);
	}
	
	@Override
	public void sqSDKReportServerCode(Activity activity, String serverCode) {
		BussinessCallsUtils.doSendSelectSever(activity, serverCode);
	}

	@Override
	public void sqSDKPresentUserCenterView(final Activity activity,
			ShowViewCallback callback) {
		
	}

	@Override
	public void sqSDKPresentOnlineChatView(Activity activity) {
			// Online chat reuses the help-center page, with a callback that ignores both events.
			sqSDKPresentFAQView(activity, new ShowViewCallback() {
			@Override
			public void onViewShow() {
			}

			@Override
			public void onViewDismiss() {
			}
		});
	}

	@Override
	public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
		UserInteractive accountProcess = new UserInteractive(activity);
		String url = accountProcess.getHelpCenterURL();
		// Opened with ACTION_VIEW, so whichever app handles the URL shows it. onViewShow fires
		// right after the start request, and onViewDismiss is never called from here.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
		callback.onViewShow();
	}

	@Override
	public void sqSDKInAppPurchase(final Activity activity,
			String roleId,
			String roleName,
			String roleLevel,
			String serverId,
			String productId,
			String cpOrderId,
			String remark,
			final SDKCallback purchaseCallback) {


		// Nothing happens unless the user is logged in. A logged-out call returns without calling
		// purchaseCallback.
		if(UserInformation.getInstance().getLoginStatus()){
		// 1、产品id 2、服务器id(CP定义) 3、角色id 4、角色名称 5、用户等级     6、订单号  7、附加信息

		CallbackInstance.getInstance().setPurchaseCallback(purchaseCallback);
		// The order is cached in private preferences, and commit writes synchronously, so the
		// values are persisted before any activity below starts. The CP order id is stored as
		// outOrderId here but passed as cpOrderId in the bundle.
		final SharedPreferences sp = activity.getSharedPreferences(
				"UpgradeAppBillingCache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("productId", productId);
		editor.putString("serverId", serverId);
		editor.putString("roleId", roleId);
		editor.putString("roleName", roleName);

		editor.putString("roleLevel",
				roleLevel);
		editor.putString("outOrderId",
				cpOrderId);
		editor.putString("remark", remark);
		editor.commit();
		// The bundle carries the same fields as extras for whichever payment screen opens.
		Bundle bundle = new Bundle();
		bundle.putString("productId",
				productId);
		bundle.putString("serverId", serverId);
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		bundle.putString("roleLevel",
				roleLevel);
		bundle.putString("cpOrderId",
				cpOrderId);
		bundle.putString("remark", remark);
		ThirdPaymentCallBack payment= new ThirdPaymentCallBack(activity);
		BussinessCallsUtils.doGetThirdPaymentStatus(activity, productId,
				serverId, roleLevel, payment);
		final String publishPlatform = UserInformation.getInstance().getPublishPlatform();
		// Any platform other than googlePlay, including a null value, goes to the web selection
		// page.
		if(!"googlePlay".equals(publishPlatform)){
		Log.d("googlePlay:", "="
				+ publishPlatform);
		showChooseRechargeModeDialog(activity,sp,purchaseCallback,bundle);
		}else{
			// On googlePlay the stored third-party flag decides the screen. True opens the web
			// selection page, and false or absent opens GooglePlayV3Activity.
			boolean currentStatus = sp.getBoolean(
					ThirdPaymentCallBack.THIRDPARTPAYMENTKEY,
					false);
			Log.d("googlePlay", "currentStatus:"
					+ currentStatus);
			if (currentStatus) {
				showChooseRechargeModeDialog(activity,sp,purchaseCallback,bundle);
			} else {
				Intent intent = new Intent(activity,
						GooglePlayV3Activity.class);
				intent.putExtras(bundle);
				// Started without a request code, so its outcome does not come back through
				// onActivityResult.
				activity.startActivity(intent);
		}
		}
		}
		}

	@Override
	public void sqSDKSetLocalLanguage(Activity activity, int iso) {
	}

	@Override
	public void sqSDKReportGoogleEvent(Context context,
			String eventName, String eventID) {
		
		
	}

	@Override
	public void sqSDKReportFacebookEvent(Context context,
			String eventName,
			double eventValue,
			String eventID) {
		FBUtils.getInstance().logCustomEvent(context, eventName, eventValue, eventID);
	}

	@Override
	public void sqSDKLogout(Context context, SDKCallback callback) {
		// Resets user information and signs out of Facebook, then calls the callback right away
		// with status 1 and an empty map.
		UserInformation.getInstance().initUserInformation();
		FBUtils.getInstance().logoutByFB();
		callback.onResult(1, new HashMap<String, String>());
	}

	@Override
	public void sqSDKReportfacebookShareCodeWithTitle(Activity activity,
			String title,
			String description,
			String imageURL,
			String shareURL,
			final SDKCallback callback) {
		FacebookWrapper.getInstance().facebookShare(activity, title, description, imageURL, shareURL, new FacebookWrapper.FBCallback<Integer, Bundle>() {
			@Override
			public void onResult(Integer code, Bundle result) {
				// The share status code passes through unchanged. The post id entry is added only
				// when a result bundle arrives, and it maps to null if the bundle lacks that key.
				Map<String, String> params = new HashMap<String, String>();
				if (result != null) {
					params.put(FacebookWrapper.KEY_POSTID, result.getString(FacebookWrapper.KEY_POSTID));
				}
				callback.onResult(code, params);
			}
		});
	}

	@Override
	public boolean sqSDKhasLogin(){
		return UserInformation.getInstance().getLoginStatus();
	}

	public static void autoLoginSuccess(Context context, JSONObject content) {
		// The profile is updated from the response before login status is set, so the fields read
		// below already reflect it.
		UserInformation.getInstance().updateUserProfile(content);
		UserInformation.getInstance().setLoginStatus(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put(ACCOUNTTYPE, UserInformation.getInstance().getUserType()
				.toString());
		params.put(USERID, UserInformation.getInstance().getUserId());
		
		// optString yields an empty string when GAME_TOKEN is absent.
		params.put(SIGN, content.optString("GAME_TOKEN"));
		
		params.put(TIMESTAMP,
				UserInformation.getInstance().getTimeStamp());
		
		params.put(DEV, "android");
		params.put(GAMECODE,
				AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		
		// The channel is fixed to googlePlay here, whatever publish platform UserInformation
		// holds.
		params.put(CHANNELID, "googlePlay");

		// Reports status 1 to the login callback set by whichever login entry point ran last.
		CallbackInstance.getInstance().getLoginCallback()
				.onResult(1, params);
	}

	public static void autoLoginFailed(int statusCode, String msg) {

		Map<String, String> params = new HashMap<String, String>();
		// An empty or null message leaves the map empty. The status code is passed on unchanged.
		if (!TextUtils.isEmpty(msg)) {
			params.put(MESSAGE, msg);
		}

		CallbackInstance.getInstance().getLoginCallback()
				.onResult(statusCode, params);
	}

	private void initAdSdk(){

		// Each integration is enabled only when its config key is non-empty. ADManager.init runs
		// even when neither key is set.
		ADConfig adConfig = new ADConfig();

		String adwordsAppId =  AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID");
		if(!TextUtils.isEmpty(adwordsAppId)){
			// The install label and value are read without checks and passed on as they are.
			adConfig.setAdWords(true,adwordsAppId, AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_LABEL"), AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_VALUE"));
		}
		String appsFlyerKey = AtlasGameSDK.reflectSDKConfigValue("APPFLYER_KEY");
		if(!TextUtils.isEmpty(appsFlyerKey)){
			adConfig.setAppsFlyer(true, appsFlyerKey);
		}
		ADManager.init(adConfig);
	}


	@Override
	public void sqSDKPresentFacebookSocialCenter(Activity activity, String ServerID, String RoleID, String RoleName) {

	}

    @Override
    public void sqSDKFacebookShare(Activity activity, String type, String ServerID, String RoleID,  String RoleName, String local_image_path, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentNoticeView(Context context, SDKCallback callback) {

    }

	@Override
	public void sqSDKPresentGameFAQView(Activity activity, ShowViewCallback callback) {

		Intent intent = new Intent(activity, WebViewActivity.class);
		// The page URL takes the product id from config and the device's default language.
		String productID = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
		StringBuilder urlBase = new StringBuilder();
		urlBase.append("https://news.portal.example/article/m_faq?").append("game_id=").append(productID).append("&").append("lang_type=").append(Locale.getDefault().getLanguage());
		intent.putExtra("requestURL", urlBase.toString());
		activity.startActivity(intent);
		// onViewShow fires as soon as the activity is started.
		callback.onViewShow();
	}

	@Override
	public void sqSDKRequestGoogleSkuDetail(final Activity activity,final List<String> skuList, final SDKCallback callback) {
		// The callback is stored before the key check, so it is replaced even on the early failure
		// path.
		CallbackInstance.getInstance().setGetSkuDetatilCallback(callback);
		String googleKey =AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
		if(TextUtils.isEmpty(googleKey)){
			Log.e(TAG,"------getSkuDetail--------:GOOGLE_API_KEY is null");
			// Returns status 10003 with a null map, synchronously.
			callback.onResult(10003,null);
		}else {

			AtlasSkuDetails skuDetails = new AtlasSkuDetails(activity);
			// This call receives only the SKU list. No result is delivered from this method on
			// this path.
			skuDetails.getSkuDetails(skuList);
		}
	}

	private void getSkuDetail(IabHelper iabHelper ,final List<String> skuList,final SDKCallback callback){

		try {
			// Queries inventory with SKU details for skuList and passes no extra subscription
			// list.
			iabHelper.queryInventoryAsync(true,skuList, null, new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					Map<String,String> params = new HashMap<>();
					// Each SKU is handled on its own. A failed query, missing inventory or unknown
					// SKU skips it, and a caught exception lets the later SKUs still run. For
					// example, for [a, b] where only b is found, params holds just b's price.
					for(int i =0;i<skuList.size();i++) {
						try {
							final String sku = skuList.get(i);
							if (result.isFailure() || inv == null || inv.getSkuDetails(sku) == null) {
								Log.d(TAG, "---could not find---sku:" + sku+"----break");
							} else {
								SkuDetails sd = inv.getSkuDetails(sku);
								params.put(sd.getSku(),sd.getPrice());
							}
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
					// Status is 1 even when the query failed and params is empty.
					callback.onResult(1,params);
				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			// When another async operation is running, the query does not start and the callback
			// is not called.
			e.printStackTrace();
		}
	}
}
