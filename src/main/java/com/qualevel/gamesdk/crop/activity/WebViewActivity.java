/*
 * Shows a purchase page in a transparent WebView and lets the page control the activity through a
 * JavaScript bridge. onCreate loads the "requestURL" extra; when that is empty it loads a built
 * third-party payment URL instead and records that a cancel callback is owed. The page calls
 * sdkCtrl methods on a WebView background thread, and each one posts a message code to webHandler.
 * On the main thread, the handler then reloads the payment URL, passes the intent extras to
 * GooglePlayV3Activity, or closes. When the payment URL was used, onDestroy sends the purchase
 * callback code 0 with "User Canceled".
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.qualevel.gamesdk.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.callback.CallbackInstance;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.data.ThirdPaymentData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.PBDWebView;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Resource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewActivity extends Activity {

	/**********网页***********/
	PBDWebView viewContent = null;
	String requestURL = null;
	
	/**********支付***********/
	boolean needCallback = false;
	
	/**
	 * Holds every extra of the starting intent, passed unchanged to GooglePlayV3Activity on
	 * message 1002.
	 */
	private Bundle billInfo = null;
	
	/**
	 * Created in onCreate on the main thread; JSCtrl posts to it so that WebView and activity
	 * calls happen on that thread.
	 */
	private Handler webHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WebViewActivity", "--------------onCreate");
		super.onCreate(savedInstanceState);
		webHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
				//第三方支付
				case 1001:
					// Rebuilds the payment URL from the current preferences and user data each
					// time the page asks.
					if(null != viewContent){
						String otherPaymentURL = getThirdPartyPaymentURL(WebViewActivity.this);
						viewContent.loadUrl(otherPaymentURL);
					}
					break;
				//内购
				case 1002:
					if(null != billInfo){
						Intent intent = new Intent(WebViewActivity.this, GooglePlayV3Activity.class);
						intent.putExtras(billInfo);
						startActivity(intent);
					}
					// Finishes whether or not the purchase screen was started.
					finish();
					break;
				//退出WebViewActivity
				case 1003:
					finish();
					break;
				default:
					break;
				}
			}
			
		};
		requestURL = getIntent().getStringExtra("requestURL");
		
		setContentView(Resource.getLayoutId(WebViewActivity.this, "games37_activity_webview"));
		viewContent = this.findViewById(Resource.getId(WebViewActivity.this, "webview_content"));

		//requestURL为null时，进入第三方支付
		if(TextUtils.isEmpty(requestURL)){
			needCallback = true;
			requestURL = getThirdPartyPaymentURL(WebViewActivity.this);
		}

		billInfo = getIntent().getExtras();
		
		//辅助WebView透明
 		viewContent.setBackgroundColor(Color.TRANSPARENT);
 		// Together with the transparent colour, zero alpha on the background drawable makes the
 		// view's own background invisible.
 		viewContent.getBackground().setAlpha(0);

 		// The debug switch and the bridge are set only from KITKAT upward; on older versions the
 		// page gets no sdkCtrl object.
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// remote debugging only in debuggable builds
			viewContent.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			//添加JavaScript接口，sdkCtrl为网页中调用的对象名
			viewContent.addJavascriptInterface(new JSCtrl(), "sdkCtrl");
		}

		if(TextUtils.isEmpty(requestURL)){
			needCallback = true;
			requestURL = getThirdPartyPaymentURL(WebViewActivity.this);
		}

		Log.d("WebViewActivity", "get requestURL:" + requestURL) ;
		viewContent.loadUrl(requestURL);
	}

	@Override
	protected void onStart() {
		Log.d("WebViewActivity", "--------------onStart");
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		Log.d("WebViewActivity", "--------------onRestart");
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("WebViewActivity", "--------------onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 获取第三方支付网址
	 * 
	 * @param activity
	 * 
	 * */
	private String getThirdPartyPaymentURL(Activity activity){
		// Builds a direct-login URL that ends in a forward parameter holding the encoded store
		// URL. The login part has loginName, timeStamp, platformId=1 and a token, which is the MD5
		// of the account, the timestamp and the PASSPORTKEY config value. Every non-null payment
		// field follows as an encoded pair, and forward=... comes last.
		String thirdPaymentURL = "";
		Map<String, String> paramsMap = new HashMap<String, String>();

		// Server, role, product and order fields come from this preferences file, and missing keys
		// read as empty strings.
		SharedPreferences sp = activity.getSharedPreferences(
				"UpgradeAppBillingCache", Activity.MODE_PRIVATE);
		/** 临时登录 */
		String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
		String timeStamp = CommonUtil.getTime();
		String passportkey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
		String token = CommonUtil.getMd5Str(loginAccount + timeStamp
				+ passportkey);
		String loginURL = "https://mpassport.gameportal.example/login/dirLogin?";
		loginURL += "loginName=" + loginAccount + "&";
		loginURL += "timeStamp=" + timeStamp + "&";
		loginURL += "platformId=1&";
		loginURL += "token=" + token + "&";

		/** 获取游戏信息 */
		String gamecode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		String serverid = sp.getString("serverId", "");
		String roleid = sp.getString("roleId", "");
		String rolename = sp.getString("roleName", "");
		String rolelevel = sp.getString("roleLevel", "");
		String productid = sp.getString("productId", "");
		String outOrderId = sp.getString("outOrderId", "");
		String remark = sp.getString("remark", "");
		String userId = UserInformation.getInstance().getUserId();
		// sign is the MD5 of the game code, server id, user id and the same timestamp used in the
		// token.
		String sign = CommonUtil.getMd5Str(gamecode + serverid + userId
				+ timeStamp);

		/** 封装参数 */
		ThirdPaymentData thirdPaymentData = new ThirdPaymentData(serverid,
				rolename, roleid, rolelevel, productid, outOrderId, remark,
				loginAccount, userId, timeStamp, sign);

		thirdPaymentURL += loginURL;
		String requestStrURL = "http://mstore.gameportal.example/en/mobile/?";
		for (Iterator<Map.Entry<String, String>> it = thirdPaymentData.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// Null values are left out of both URLs, and non-null ones are URL-encoded as UTF-8
			// first.
			if (null != value) {
				try {
					value = java.net.URLEncoder.encode(value.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String pair;
				// The last pair gets no trailing ampersand in requestStrURL. With pairs a=1 then
				// b=2, requestStrURL gains "a=1&b=2" while thirdPaymentURL gains "a=1&&b=2&".
				if (!it.hasNext()) {
					pair = key + "=" + value.toString();
				} else {
					pair = key + "=" + value.toString() + "&";
				}
				requestStrURL += pair;
				// 多一个&用于之后拼接forward参数
				thirdPaymentURL += pair + "&";
			}
		}
		// Adds version, appLanguage and language after the pairs; both language values come from
		// the same call.
		requestStrURL += "&version=1&";
		String appLanguage = "appLanguage=" + CommonUtil.getSystemLanguage();
		requestStrURL += appLanguage;
		requestStrURL += "&";
		String language = "language=" + CommonUtil.getSystemLanguage();
		requestStrURL += language;
		String encodeRequestStrURL = "";
		try {
			// Encoding the whole store URL, including its ? and & signs, keeps it a single forward
			// value inside the login URL.
			encodeRequestStrURL = URLEncoder.encode(requestStrURL, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		String forward = "forward=" + encodeRequestStrURL;
		
		thirdPaymentURL += forward;
		return thirdPaymentURL;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Set only when the third-party page was loaded, so a page given through requestURL never
		// triggers this cancel callback.
		if(true == needCallback){
			Map<String, String> purchaseInfo = new HashMap<String, String>();
			purchaseInfo.put("msg", "User Canceled");
			// The purchase callback gets code 0 and "User Canceled" whenever such a page closes,
			// whatever happened in it.
			CallbackInstance.getInstance().getPurchaseCallback().onResult(0, purchaseInfo);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are also passed to the web view.
		viewContent.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Exposed to the page as sdkCtrl. Its methods run off the main thread, so each one only posts
	 * a code (1002 purchase, 1001 third-party page, 1003 close) for webHandler to act on.
	 */
	class JSCtrl {
		@JavascriptInterface
		public void RvSDKInAppPurchase() {
			System.out.println("-----------RvSDKInAppPurchase---------");
			if(null != webHandler){
				Message msg = webHandler.obtainMessage();
				msg.what = 1002;
				webHandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void RvSDKOtherPay() {
			System.out.println("-----------RvSDKOtherPay---------");
			if(null != webHandler){
				Message msg = webHandler.obtainMessage();
				msg.what = 1001;
				webHandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void RvSDKBackToGame() {
			System.out.println("-----------RvSDKBackToGame---------");
			if(null != webHandler){
				Message msg = webHandler.obtainMessage();
				msg.what = 1003;
				webHandler.sendMessage(msg);
			}
		}
		
	}
}
