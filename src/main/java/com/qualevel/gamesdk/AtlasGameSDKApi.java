package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;

import java.util.List;

/**
 * Facade that loads the platform implementation by reflection, so only the chosen SDK needs to be
 * on the classpath.
 */
public class AtlasGameSDKApi implements AtlasBaseApi {
	private AtlasBaseApi mAtlasBaseApi;

	public enum PLATFORM {
		UJOY,
		GM99,
		GMTHAI,
		SQGames
	}

	/**
	 * GMTHAI has no implementation to load, so constructing the facade for it fails at once, as a
	 * failed load does.
	 */
	public AtlasGameSDKApi(PLATFORM pPlatform) {
		switch (pPlatform) {
			case UJOY:
				mAtlasBaseApi = getSDKBaseApi("com.sylavik.sdk.api.UjoyGameApi");
				break;

			case GM99:
				mAtlasBaseApi = getSDKBaseApi("com.qualevel.gm99.crop.framework.AtlasGM99SDKApi");
				break;

			case SQGames:
				mAtlasBaseApi = getSDKBaseApi("com.mimetra.sdk.platform.Game37SDK");
				break;

			default:
				throw new RuntimeException(pPlatform + "   new failed");
		}
	}

	/**
	 * Needs a public no-argument constructor. Any reflective failure ends in a RuntimeException
	 * naming the class, so construction never yields a null delegate.
	 */
	private static AtlasBaseApi getSDKBaseApi(String pClassFullName) {
		AtlasBaseApi api = null;

		try {
			// A class that exists but does not implement AtlasBaseApi fails here with
			// ClassCastException, which is not caught.
			api = (AtlasBaseApi)Class.forName(pClassFullName).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Reached with null after any of the three caught exceptions, which are only printed
		// first.
		if(api == null) {
			throw new RuntimeException(pClassFullName + "   new failed");
		}

		return api;
	}

	/**
	 * Every method below forwards unchanged to the loaded platform implementation.
	 */
	@Override
	public void sqSDKInit(Activity pActivity) {
		mAtlasBaseApi.sqSDKInit(pActivity);
	}

	@Override
	public void sqSDKInit(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKInit(pActivity, pCallBack);
	}

	@Override
	public void sqSDKSetLocalLanguage(Activity pActivity, int pLocalLanguage) {
		mAtlasBaseApi.sqSDKSetLocalLanguage(pActivity, pLocalLanguage);
	}

	@Override
	public void sqSDKAutoLogin(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKAutoLogin(pActivity, pCallBack);
	}

	@Override
	public void sqSDKGuestLogin(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKGuestLogin(pActivity, pCallBack);
	}

	@Override
	public void sqSDKFacebookLogin(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKFacebookLogin(pActivity, pCallBack);
	}

	@Override
	public void sqSDKGoogleLogin(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKGoogleLogin(pActivity, pCallBack);
	}

	@Override
	public void sqSDKFacebookLoginV3(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKFacebookLoginV3(pActivity, pCallBack);
	}

	@Override
	public void sqSDKGoogleLoginV3(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKGoogleLoginV3(pActivity, pCallBack);
	}

	@Override
	public void sqSDKGoogleBind(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKGoogleBind(pActivity, pCallBack);
	}

	@Override
	public void sqSDKFacebookBind(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKFacebookBind(pActivity, pCallBack);
	}

	@Override
	public void sqSDKGoogleUnbind(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKGoogleUnbind(pActivity, pCallBack);
	}

	@Override
	public void sqSDKFacebookUnbind(Activity pActivity, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKFacebookUnbind(pActivity, pCallBack);
	}

	@Override
	public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
		mAtlasBaseApi.sqSDKPresentLoginView(activity, callback);
	}

	@Override
	public void sqSDKReportServerCode(Activity pActivity, String pServerCode) {
		mAtlasBaseApi.sqSDKReportServerCode(pActivity, pServerCode);
	}

	@Override
	public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback pCallback) {
		mAtlasBaseApi.sqSDKPresentUserCenterView(activity, pCallback);
	}

	@Override
	public void sqSDKPresentOnlineChatView(Activity activity) {
		mAtlasBaseApi.sqSDKPresentOnlineChatView(activity);
	}

	@Override
	public void sqSDKPresentFAQView(Activity activity, ShowViewCallback pCallback) {
		mAtlasBaseApi.sqSDKPresentFAQView(activity, pCallback);
	}

	@Override
	public void sqSDKPresentGameFAQView(Activity activity, ShowViewCallback pCallback) {
		mAtlasBaseApi.sqSDKPresentGameFAQView(activity, pCallback);
	}

	@Override
	public void sqSDKRequestGoogleSkuDetail(Activity pActivity, List<String> pProductIdList, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKRequestGoogleSkuDetail(pActivity, pProductIdList, pCallBack);
	}

	@Override
	public void sqSDKInAppPurchase(Activity pActivity, String pRoleId, String pRoleName, String pRoleLevel, String pServerId, String pProductId, String pCpOrderId, String pCpOrderExt, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKInAppPurchase(pActivity, pRoleId, pRoleName, pRoleLevel, pServerId, pProductId, pCpOrderId, pCpOrderExt, pCallBack);
	}

	/**
	 * Still forwarded even though it is deprecated, so existing callers keep working.
	 */
	@Override
	@Deprecated
	public void sqSDKReportGoogleEvent(Context pContext, String pLabel, String pValue) {
		mAtlasBaseApi.sqSDKReportGoogleEvent(pContext, pLabel, pValue);
	}

	@Override
	@Deprecated
	public void sqSDKReportFacebookEvent(Context pContext, String pFacebookEventName, double pFacebookEventValue, String pFacebookCurrencyName) {
		mAtlasBaseApi.sqSDKReportFacebookEvent(pContext, pFacebookEventName, pFacebookEventValue, pFacebookCurrencyName);
	}

	@Override
	public void sqSDKPresentNoticeView(Context pContext, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKPresentNoticeView(pContext, pCallBack);
	}

	@Override
	public void sqSDKPresentFacebookSocialCenter(Activity pActivity, String pHashId, String pRoleId, String pRoleName) {
		mAtlasBaseApi.sqSDKPresentFacebookSocialCenter(pActivity, pHashId, pRoleId, pRoleName);
	}

	@Override
	public void sqSDKLogout(Context pContext, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKLogout(pContext, pCallBack);
	}

	@Override
	public boolean sqSDKhasLogin() {
		return mAtlasBaseApi.sqSDKhasLogin();
	}

	@Override
	public void onCreate(Activity activity) {
		mAtlasBaseApi.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		mAtlasBaseApi.onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		mAtlasBaseApi.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		mAtlasBaseApi.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		mAtlasBaseApi.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		mAtlasBaseApi.onDestroy(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		mAtlasBaseApi.onRestart(activity);
	}

	@Override
	public void onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) {
		mAtlasBaseApi.onActivityResult(pActivity, pRequestCode, pResultCode, pData);
	}

	@Override
	public void sqSDKReportfacebookShareCodeWithTitle(Activity activity, String title, String descriptions, String imgUrl, String shareLink, SDKCallback pCallBack) {
		mAtlasBaseApi.sqSDKReportfacebookShareCodeWithTitle(activity,title,descriptions,imgUrl,shareLink,pCallBack);
	}

	@Override
	public void sqSDKFacebookShare(Activity activity,String hashId, String serverCode,String roleId, String roleName, String filePath,SDKCallback pCallBack) {

		mAtlasBaseApi.sqSDKFacebookShare(activity,hashId,serverCode, roleId, roleName, filePath,pCallBack);
	}
}
