/*
 * Collects the app's manifest meta-data once into a shared static Bundle and derives a debug flag
 * and a channel id from it. Outside debug mode it requires three reflected SDKConfig constants to
 * be present, and it hands init data to the caller. It then asks the server asynchronously whether
 * a newer build exists and, if so, shows a blocking update dialog. In debug mode it also uploads
 * ad parameters. initialSDKConfiguration drives the whole sequence, and reflectSDKConfigValue
 * supplies config values for both the init data and the completeness check.
 */
package com.mimetra.sdk.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.crop.SDKConfig;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AtlasGameSDK {
	public final static String TAG = AtlasGameSDK.class.getSimpleName();
	public static String DEBUGMODE;
	/** 包名 */
	public static String PACKAGENAME;
	/** 发行平台 */
	public static String PUBLISHPLATFORM;

	/**
	 * Process-wide cache of manifest meta-data, filled by the first initialSDKConfiguration call
	 * that finds any and reused by later calls.
	 */
	public static Bundle metaData = new Bundle();

	public static final String DEBUGMODE_LABEL = "Atlas.DebugMode";
	public static final String PUBLISHPLATFORM_LABEL = "Atlas.PublishPlatform";
	public static final String PID_LABEL = "Atlas.Pid";
	public static final String LOGINCOLSE = "Atlas.LoginClose";

	/**
	 * 初始化SDK配置
	 *
	 * @param platCode 发行渠道
	 * @param callback 初始化SDK回调
	 * @param isDebug  调试标记（调试模式取自清单文件中的Atlas.DebugMode）
	 */
	static void initialSDKConfiguration(final Context context, String platCode, SDKCallback callback, boolean isDebug) {
		PACKAGENAME = context.getPackageName();
		// Loading only when empty means the package manager is queried once per process. If the
		// manifest has no meta-data, the Bundle stays empty and the query repeats on every call. A
		// NameNotFoundException is swallowed, which also leaves it empty.
		if (metaData.isEmpty()) {
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PACKAGENAME, PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null && !applicationInfo.metaData.isEmpty()) {
					metaData.putAll(applicationInfo.metaData);
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

		// A missing key gives String.valueOf(null) = "null", which parseBoolean reads as false.
		// Debug mode is on only when the stored value prints as "true" in any letter case, such as
		// a boolean true in the manifest.
		boolean debugMode = Boolean.parseBoolean(String.valueOf(metaData.get(DEBUGMODE_LABEL)));
		if (platCode == null || platCode.length() == 0) {//platCode未设置，优先取清单文件中配置的Atlas.PublishPlatform
			platCode = String.valueOf(metaData.get(PUBLISHPLATFORM_LABEL));
		}
		// An absent Atlas.Pid becomes the four-letter string "null", not a null reference, and
		// that string is what gets stored and sent as pid.
		String pid = String.valueOf(metaData.get(PID_LABEL));

		// This runs before the callback, so outside debug mode a missing config value throws here
		// and the callback, update check and ad upload never run.
		configSDKValue(pid,debugMode);

		if (callback != null) {
			Map<String, String> initData = new HashMap<String, String>();
			initData.put("bundle", PACKAGENAME);
			initData.put("gid", reflectSDKConfigValue("PRODUCTID"));
			initData.put("pid", pid);//渠道
			initData.put("ptCode", "37gamesEU");//这里传固然Code，不是从清单文件中获取
			initData.put("device", "android");//这里传固然device，不是从清单文件中获取
			callback.onResult(1, initData);
		}

		BussinessCallsUtils.getGameVersionUpdateStatus(context, new NetUtil.DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject response) {
				System.out.println("--------getGameVersionUpdateStatus----------" + response);
				// optInt yields 0 when "result" is absent, so only an explicit 1 lets the update
				// check continue.
				int result = response.optInt("result");
				if (result == 1) {
					// 升级系统动态请求
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						// The dialog shows only when UPDATE is 1 and DOWNLOAD_URL is not empty.
						int needUpdate = data.optInt("UPDATE");
						System.out.println("--------getGameVersionUpdateStatus-------needUpdate---:" + needUpdate);
						final String url = data.optString("DOWNLOAD_URL");
						if (1 == needUpdate && StringVerifyUtil.isNotEmpty(url)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("New Update available!");
							builder
									.setMessage("There is newer version of this application available,please click OK to upgrade!");
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(url);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									context.startActivity(it);
								}
							});
							// The dialog has only an OK button and cannot be dismissed with back.
							// OK opens the download URL with ACTION_VIEW using the context passed
							// to initialSDKConfiguration.
							builder.setCancelable(false);
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			}

			@Override
			public void callbackError(String error) {

			}
		});

		if(debugMode){
			BussinessCallsUtils.uploadADParams(context, "3",
					new NetUtil.DataCallback<JSONObject>() {

				@Override
				public void callbackSuccess(JSONObject response) {
					Log.i(TAG,"uploadADParams success!");
					Log.i(TAG,"response:"+response.toString());
				}

				@Override
				public void callbackError(String error) {
					Log.i(TAG,"uploadADParams error:"+error);
				}
			});
		}
	}

	/**
	 * 通过反射 获取 SDKConfig文件中配置的值
	 * @param fieldName
	 * @return
	 */
	public static String reflectSDKConfigValue(String fieldName){
		String value = "";
		try {
			// get(null) reads a static field by name. A field holding null prints as "null", while
			// a missing or inaccessible field leaves the initial "" and prints a stack trace.
			value = String.valueOf(SDKConfig.class.getDeclaredField(fieldName).get(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 配置
	 */
	private static void configSDKValue(String pid,boolean debugMode){
		// The completeness check is skipped in debug mode, but PUBLISHPLATFORM is set either way.
		if(!debugMode)
		checkSDKConfiguration();
		PUBLISHPLATFORM = pid;
	}

	/**
	 * 检查SDK文件配置是否齐全
	 */
	private static void checkSDKConfiguration(){
		// Any of the three values being empty aborts initialization with an unchecked exception
		// that names the SDKConfig class to fix.
		if(StringVerifyUtil.isEmpty(reflectSDKConfigValue("PRODUCTID")) || StringVerifyUtil.isEmpty(reflectSDKConfigValue("GAMECODE"))
				|| StringVerifyUtil.isEmpty(reflectSDKConfigValue("SECRETKEY"))  ){
			throw new RuntimeException("请与我方运营确认SDK 参数配置文件是否齐全!(com.qualevel.gamesdk.crop.config.SDKConfig.java)");
		}
	}

	private static void checkConfigGpid(){

	}
}
