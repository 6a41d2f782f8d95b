package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;

import java.util.List;

/**
 * Common contract each platform SDK implements; AtlasGameSDKApi picks one by class name and
 * forwards every call to it.
 */
public interface AtlasBaseApi {
	/**
	 * Two init overloads; the second reports completion through the callback.
	 */
	public void sqSDKInit(Activity pActivity);
	public void sqSDKInit(Activity pActivity, SDKCallback pCallBack);

	/**
	 * The int selects the language; its valid values are defined by the implementing platform.
	 */
	public void sqSDKSetLocalLanguage(Activity pActivity, int pLocalLanguage);

	public void sqSDKAutoLogin(Activity pActivity, SDKCallback pCallBack);
	public void sqSDKFacebookLogin(Activity pActivity, SDKCallback pCallBack);
	public void sqSDKGoogleLogin(Activity pActivity, SDKCallback pCallBack);

	public void sqSDKGuestLogin(Activity pActivity, SDKCallback pCallBack);

	/**
	 * V3 variants sit beside the plain Facebook and Google logins; both stay part of the contract.
	 */
	public void sqSDKFacebookLoginV3(Activity pActivity, SDKCallback pCallBack);
	public void sqSDKGoogleLoginV3(Activity pActivity, SDKCallback pCallBack);

	/**
	 * Bind and unbind attach or detach a Facebook or Google account, reporting the result through
	 * the callback.
	 */
	public void sqSDKGoogleBind(Activity pActivity, SDKCallback pCallBack);
	public void sqSDKFacebookBind(Activity pActivity,SDKCallback pCallBack);
	public void sqSDKGoogleUnbind(Activity pActivity, SDKCallback pCallBack);
	public void sqSDKFacebookUnbind(Activity pActivity,SDKCallback pCallBack);

	public void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

	public boolean sqSDKhasLogin();

	/**
	 * Passes the chosen server code to the platform.
	 */
	public void sqSDKReportServerCode(Activity pActivity, String pServerCode);

	public void sqSDKLogout(Context pContext, SDKCallback callback);

	public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback pCallback);

	public void sqSDKPresentOnlineChatView(Activity activity);

	public void sqSDKPresentFAQView(Activity activity, ShowViewCallback pCallback);

	public void sqSDKPresentGameFAQView(Activity activity, ShowViewCallback pCallback);

	/**
	 * Takes a list of product ids and delivers their details through the callback.
	 */
	public void sqSDKRequestGoogleSkuDetail(Activity pActivity, List<String> pProductIdList, SDKCallback pCallBack);

	/**
	 * The role, server, product and order fields are all passed as strings, in this fixed order.
	 */
	public void sqSDKInAppPurchase(Activity pActivity, String pRoleId, String pRoleName, String pRoleLevel, String pServerId, String pProductId, String pCpOrderId, String pCpOrderExt, SDKCallback pCallBack);

	public void sqSDKReportGoogleEvent(Context pContext, String pLabel, String pValue);

	public void sqSDKReportFacebookEvent(Context pContext, String pFacebookEventName, double pFacebookEventValue, String pFacebookCurrencyName);

	public void sqSDKPresentNoticeView(Context pContext, SDKCallback pCallBack);

	public void sqSDKPresentFacebookSocialCenter(Activity pActivity, String pHashId, String pRoleId, String pRoleName);

	/**
	 * Lifecycle hooks; the host activity must forward each of its own callbacks, including
	 * onActivityResult, so login and purchase flows can finish.
	 */
	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onRestart(Activity activity);

	public void onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData);

	/**
	 * Share entry points; the second takes a local file path along with role and server details.
	 */
	public void sqSDKReportfacebookShareCodeWithTitle(Activity activity,String title,String descriptions,String imgUrl,String shareLink,SDKCallback pCallBack);

	public void sqSDKFacebookShare(Activity activity,String hashId, String serverCode,String roleId, String roleName, String filePath,SDKCallback pCallBack);
}
