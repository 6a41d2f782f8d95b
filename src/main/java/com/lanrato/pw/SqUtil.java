/*
 * Bridges the game engine and AtlasGameSDKApi for login, account binding, in-app purchase, store
 * price lookup, FAQ pages, server reporting and AppsFlyer events. Init must run first: it stores
 * the activity in _context and creates the shared atlasGameSDKApi, and every other call uses both
 * static fields. Most public methods start an SDK request with an anonymous callback. The callback
 * treats statusCode 1 as success, usually tags the result map with a "fun" key naming the action,
 * and passes it to a success or failure helper. That helper turns the map into JSON with
 * AndroidToUnity.JSONStringer and sends it through AndroidToUnity.instance().SendSDKMessage under
 * one of the message-name constants below.
 */
package com.lanrato.pw;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqUtil {
	/**
	 * Message names sent to the game for login results, logout and login-state queries.
	 */
	public static final String LOGIN_SUCCESS = "loginSuccess";
	public static final String LOGIN_OUT = "loginOut";
	public static final String LOGIN_FAIL = "loginFail";
	public static final String LOGIN_STATUS = "loginStatus";
	
	/**
	 * Message names for bind and unbind results; bind and unbind share these names, and the "fun"
	 * key in the payload tells them apart.
	 */
	public static final String BUILD_SUCCESS = "buildSuccess";
	public static final String BUILD_FAIL = "buildFail";
	
	/**
	 * Message names for the outcome of an in-app purchase started by requestSDKRcharge.
	 */
	public static final String RECHAGE_SUCCESS = "rechargeSuccess";
	public static final String RECHAGE_FAIL = "rechageFail";
	
	/**
	 * Message names for store price lookups; the success message carries the SDK's result map as
	 * JSON, while the failure message carries only the status code as text.
	 */
	public static final String REQUIRE_ITEM_PRICE_SUCCESS = "requireItemPriceSuccess";
	public static final String REQUIRE_ITEM_PRICE_FAIL = "requireItemPriceFail";
	
	
	/**
	 * Sent for both the SDK FAQ page and the game FAQ page, on show and on dismiss; the "msg"
	 * value in the payload tells the four cases apart.
	 */
	public static final String OPEN_FAQ_VIEW_SUCCESS = "OpenFAQViewSuccess";

//游戏当前activity	
	static AtlasPluginDemoActivity _context;
	
	/**
	 * Set once Init has run; it is read only to log a repeated Init and does not stop the repeat.
	 */
	public static boolean isCreate = false;

//atlasGameSDKApi实例
	public static AtlasGameSDKApi atlasGameSDKApi;




	/**
	 * Must be called before any other method here, because they all dereference _context and
	 * atlasGameSDKApi.
	 */
	public static void Init(AtlasPluginDemoActivity activity) {
		
		// A second call is only logged: it still replaces _context, but initUtil skips SDK
		// creation because atlasGameSDKApi is already set.
		if(isCreate)
			Log.d(AtlasPluginDemoActivity.TAG, "----------sqInit-----------------"+"重复初始化");
		
		// Assigned before initUtil so that sqSDKInit and onCreate receive this activity.
		_context = activity;
		initUtil();
		isCreate = true;
	}

	private static void initUtil() {
		// The null check makes SDK creation, sqSDKInit and onCreate happen once per process, and
		// only for the first activity passed to Init.
		if(atlasGameSDKApi == null)
		{
			// Creates the API for the SQGames platform; the init callback below only logs bundle,
			// gid, pid, ptCode and device from the result.
			atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.SQGames);

			//sdk初始化
			atlasGameSDKApi.sqSDKInit(
					_context,
					new SDKCallback() {
						@Override
						public void onResult(int statusCode, Map<String, String> params) {

							// 处理SDK初始化的中一系列结果信息
							Log.d(AtlasPluginDemoActivity.TAG, "----------sqSDKInit-------------"+
									params.get("bundle") + "  :"
									+ params.get("gid")+"  :"
									+params.get("pid")+" :"+
									params.get("ptCode")+ " :"+
									params.get("device"));
						}
					});

			//onCreate
			atlasGameSDKApi.onCreate(_context);
			
		}
		// Logged on every Init, including repeated ones where the SDK setup was skipped.
		Log.i(AtlasPluginDemoActivity.TAG,"InitSDk----------------");
	}
	
	
	/**
	 * Takes a JSON object string from the game and only logs it and its roleName; the SDK is not
	 * called.
	 */
	public static void TestLogin(String param)
	{
		Log.i(AtlasPluginDemoActivity.TAG,"TestLogin----------------"+param);
		// A missing roleName or a param that is no JSON object leaves roleName as the empty
		// string, which is then logged.
		JSONObject jsonObject = AndroidToUnity.StringToJsonObject(param);			
		String roleName = "";
		try {
			if(jsonObject != null)
				roleName = jsonObject.getString("roleName");
		} catch (JSONException e) {
			e.printStackTrace();	
		}
		Log.i(AtlasPluginDemoActivity.TAG,"TestLogin----------------"+roleName);
	}

	/************************************************************登陆***************************************************/
	//自动登录
	public static void sqSDKAutoLogin()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"sqSDKAutoLogin----------------");
		// A status of 1 goes to loginSuccess, and any other status goes to loginFailed, both with
		// "fun" set to "autoLogin".
		atlasGameSDKApi.sqSDKAutoLogin(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {

				// The "fun" tag travels inside the JSON payload so the game can tell which login
				// path produced the result.
				params.put("fun","autoLogin");
				if (1 == statusCode) {
					loginSuccess(params);
				}
				else {
					loginFailed(params);
				}
			}
		});
	}

	/**
	 * Shared by every login path: it logs the account fields (a missing key logs as "null") and
	 * then forwards the whole map as JSON, including "fun" and any keys not listed here.
	 */
	static void loginSuccess(Map<String, String> params)
	{
		String userId = params.get("userId");  // 用户id
		String sign = params.get("sign");		// 校验签名
		String timeStamp = params.get("timeStamp");
		String dev = params.get("dev");
		String gameCode = params.get("gameCode");
		String channelId = params.get("channelId");
		String isGPBind = params.get("isGPbind");
		String isFBBind = params.get("isFBbind");
		String logMsg = "userType:" + "    \n" + "userId:" + userId
				+ "    \n" + "sign:" + sign + "    \n"
				+ "timeStamp:" + timeStamp + "    \n" + "dev:" + dev + "    \n"
				+ "gameCode:" + gameCode + "    \n" + "channelId:" + channelId + "    \n"
				+ "isGPbind:" + isGPBind + "    \n" + "isFBbind:" + isFBBind;
		Log.i(AtlasPluginDemoActivity.TAG, logMsg);	
		
		// The map is serialized as it stands, so the game receives whatever keys the SDK returned
		// plus the "fun" tag.
		String jsonStr = AndroidToUnity.JSONStringer(params);
		Log.i(AtlasPluginDemoActivity.TAG,jsonStr);	
		AndroidToUnity.instance().SendSDKMessage(LOGIN_SUCCESS, jsonStr);
	}

	/**
	 * Forwards the SDK's failure map unchanged apart from the "fun" tag added by the caller.
	 */
	static void loginFailed(Map<String, String> params)
	{
		String jsonStr = AndroidToUnity.JSONStringer(params);
		AndroidToUnity.instance().SendSDKMessage(LOGIN_FAIL, jsonStr);
	}


	//游客登录
	public static void sqSDKGuestLogin()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"sqSDKGuestLogin----------------");
		atlasGameSDKApi.sqSDKGuestLogin(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				params.put("fun","guestLogin");
				if (1 == statusCode) {
					loginSuccess(params);
				}
				else 
				{
					loginFailed(params);				
				}
			}
		});
	}

	//切换账号Login
	public static void switchAcoountLogin()
	{
		// When a user is already logged in, the SDK logout runs first and the login view opens
		// only from inside the logout callback, so the new login starts after the old session
		// ends.
		if(atlasGameSDKApi.sqSDKhasLogin())//切换账号
		{
			atlasGameSDKApi.sqSDKLogout(_context,
					new SDKCallback() {
						@Override
						public void onResult(int statusCode, Map<String, String> params)
						{
							// Opened whatever status the logout returned; the logout result itself
							// is not sent to the game.
							atlasGameSDKApi.sqSDKPresentLoginView(_context, 
								new SDKCallback() {
							@Override
							public void onResult(int statusCode, Map<String, String> params) {

								params.put("fun","switchAcoountLogin");
								if (1 == statusCode) {
									loginSuccess(params);
								}
								else 
								{
									loginFailed(params);				
								}
							}
						});
					}
				});

		}else//登录
		{
			// With no current login this is a plain login view; both branches tag the result
			// "switchAcoountLogin", so the game cannot tell them apart.
			atlasGameSDKApi.sqSDKPresentLoginView(_context, 
					new SDKCallback() {
				@Override
				public void onResult(int statusCode, Map<String, String> params) {
					params.put("fun","switchAcoountLogin");
					if (1 == statusCode) {
						loginSuccess(params);
					}
					else 
					{
						loginFailed(params);				
					}
				}
			});
		}
	}

	//Google登录
	public static void googleLogin()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"googleLogin----------------");
		// Uses the SDK's V3 Google login; the result follows the same success and failure routing
		// as the other login paths.
		atlasGameSDKApi.sqSDKGoogleLoginV3(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				params.put("fun","googleLogin");
				if (1 == statusCode) {
					loginSuccess(params);
				}
				else 
				{
					loginFailed(params);				
				}
			}
		});
	}

	//facebook登录
	public static void facbookLogin()
	{
		// Facebook login through the V3 SDK call, tagged "facebookLogin".
		atlasGameSDKApi.sqSDKFacebookLoginV3(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				params.put("fun","facebookLogin");

				if (1 == statusCode) {
					loginSuccess(params);
				}
				else 
				{
					loginFailed(params);				
				}
			}

		});
	}

	//登出
	public static void logout()
	{
		// The game is sent LOGIN_OUT with an empty body, whatever statusCode and params the SDK
		// returns.
		atlasGameSDKApi.sqSDKLogout(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				AndroidToUnity.instance().SendSDKMessage(LOGIN_OUT,"");
			}
		});
	}

	/**
	 * Answers synchronously from the SDK's current state instead of through a callback.
	 */
	public static void judgeHasLogin()
	{
		String jsonStr;
		Map<String, String> map = new HashMap<String, String>();
		// The status is sent as the string "true" or "false" inside a JSON object, for example
		// {"status":"true"}, not as a JSON boolean.
		if(atlasGameSDKApi.sqSDKhasLogin())
		{
			map.put("status","true");
			jsonStr = AndroidToUnity.JSONStringer(map);
			AndroidToUnity.instance().SendSDKMessage(LOGIN_STATUS, jsonStr);
		}else
		{
			map.put("status","false");
			jsonStr = AndroidToUnity.JSONStringer(map);
			AndroidToUnity.instance().SendSDKMessage(LOGIN_STATUS, jsonStr);
		}
	}

	/************************************************************绑定、解绑***************************************************/
	private static void bindSuccess(Map<String, String> params)
	{
		// Logs the binding fields, including isLogout, which the login log does not read, then
		// sends the full map as BUILD_SUCCESS.
		String userId = params.get("userId");	
		String dev = params.get("dev");
		String gameCode = params.get("gameCode");
		String isGPBind = params.get("isGPbind");
		String isFBBind = params.get("isFBbind");
		String isLogout = params.get("isLogout");
		String logMsg = "userId:" + userId + "    \n" + "dev:" + dev
				+ "    \n" + "gameCode:" + gameCode + "    \n"
				+ "isGPbind:" + isGPBind + "    \n" + "isFBbind:"
				+ isFBBind + "    \n" + "isLogout:" + isLogout;
		Log.i(AtlasPluginDemoActivity.TAG, logMsg);
		
		
		String jsonStr = AndroidToUnity.JSONStringer(params);
		AndroidToUnity.instance().SendSDKMessage(BUILD_SUCCESS, jsonStr);
	}
	
	private static void bindFailed(Map<String, String> params)
	{
		// Used for every failed bind or unbind, whichever provider it was.
		String jsonStr = AndroidToUnity.JSONStringer(params);
		AndroidToUnity.instance().SendSDKMessage(BUILD_FAIL, jsonStr);

	}
	
	//google绑定
	public static void googleBind()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"googleBind----------------");
		// The four bind and unbind methods follow one pattern: an SDK call, a "fun" tag, and
		// routing on status 1.
		atlasGameSDKApi.sqSDKGoogleBind(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				params.put("fun","googleBind");
				if (1 == statusCode) {
					bindSuccess(params);

				}
				else {
					bindFailed(params);
				}
			}
		});
	}
	
	//google解绑
	public static void googleUnBind()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"googleUnBind----------------");
		// Unbinding reports through the same BUILD_SUCCESS and BUILD_FAIL messages as binding,
		// tagged "googleUnBind".
		atlasGameSDKApi.sqSDKGoogleUnbind(_context,
				new SDKCallback() {
			@Override
			public void onResult(int stateCode, Map<String, String> params) {
				params.put("fun","googleUnBind");
				if (1 == stateCode) {
					bindSuccess( params);
				}
				else  {
					bindFailed(params);
				}
			}
		});
	}

	//facebook绑定
	public static void facebookBind()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"facebookBind----------------");
		// Facebook bind, tagged "facebookBind".
		atlasGameSDKApi.sqSDKFacebookBind(_context, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				params.put("fun","facebookBind");

				if (1 == statusCode) {
					bindSuccess(params);
				}
				else {
					bindFailed(params);
				}
			}

		});
	}

	//facebook解绑
	public static void facebookUnBind()
	{
		Log.i(AtlasPluginDemoActivity.TAG,"facebookUnBind----------------");
		// Facebook unbind, tagged "facebookUnBind".
		atlasGameSDKApi.sqSDKFacebookUnbind(_context, 
				new SDKCallback() {

			@Override
			public void onResult(int stateCode, Map<String, String> params) {
				params.put("fun","facebookUnBind");

				if (1 == stateCode) {
					bindSuccess(params);
				}
				else {
					bindFailed(params);
				}
			}

		});
	}
	/************************************************************充值***************************************************/
	public static void requestSDKRcharge(String param)
	{
		Log.i(AtlasPluginDemoActivity.TAG,"requestSDKRcharge----------------");
		// If param is not a parseable JSON object, no purchase starts and the game is sent
		// nothing.
		JSONObject jsonObject = AndroidToUnity.StringToJsonObject(param);
		if(jsonObject != null)
		{
			try {
				// All seven keys are required: a missing key makes getString throw, the exception
				// is caught below, and no purchase or failure message happens.
				String roleId = jsonObject.getString("roleId");
				String roleName = jsonObject.getString("roleName");
				String roleLevel = jsonObject.getString("roleLevel");
				String serverId = jsonObject.getString("serverId");
				String productId = jsonObject.getString("productId");
				String cpOrderId = jsonObject.getString("cpOrderId");
				String remark = jsonObject.getString("remark");
				
				// The purchase result comes back later through this callback, not from this
				// method.
				atlasGameSDKApi.sqSDKInAppPurchase(_context,
						roleId, roleName, roleLevel,
						serverId, productId, cpOrderId, remark, 
						new SDKCallback() {

						@Override
						public void onResult(int stateCode,
						Map<String, String> params) {
							// On success only productId is logged and on failure only "msg", but
							// in both cases the whole map is sent to the game.
							if (1 == stateCode)
							{
								String productId = params.get("productId");
								String logMsg = "productId: " + productId;
								Log.i(AtlasPluginDemoActivity.TAG, logMsg);
								
								String jsonStr = AndroidToUnity.JSONStringer(params);
								AndroidToUnity.instance().SendSDKMessage(RECHAGE_SUCCESS, jsonStr);

							} 
							else {
								String message = params.get("msg");
								String logMsg = "message: " + message;
								Log.i(AtlasPluginDemoActivity.TAG, logMsg);
								
								String jsonStr = AndroidToUnity.JSONStringer(params);
								AndroidToUnity.instance().SendSDKMessage(RECHAGE_FAIL, jsonStr);
							}
						}
				});
				
				
				
			} catch (JSONException e) {
				// A parse error or SDK exception is only printed; the game gets no RECHAGE_FAIL in
				// this case.
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/************************************************************获取道具信息***************************************************/
	public static void uiRequireItemPrice(List<String> skuList) {
		// Expects a non-empty-safe list: skuList.size() is read here, so a null list throws before
		// the SDK is called.
		Log.i(AtlasPluginDemoActivity.TAG,"uiRequireItemPrice----------------list:size = "+skuList.size());
		
		atlasGameSDKApi.sqSDKRequestGoogleSkuDetail(_context, skuList, 
				new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				Log.i(AtlasPluginDemoActivity.TAG,"uiRequireItemPrice callBack--statusCode: "+statusCode);

				// Both branches log every key and value of the result map before messaging the
				// game.
				if (1 == statusCode) {
					Set<Map.Entry<String, String>> set=params.entrySet(); 

					Iterator<Map.Entry<String, String>> it=set.iterator(); 
					while(it.hasNext()){ 
						Map.Entry<String, String> entry=it.next(); 
						String key = entry.getKey();
						String value = entry.getValue();
						Log.i(AtlasPluginDemoActivity.TAG,"key="+key+"---value="+value);
					} 
					
					String jsonStr = AndroidToUnity.JSONStringer(params);
					AndroidToUnity.instance().SendSDKMessage(REQUIRE_ITEM_PRICE_SUCCESS, jsonStr);

				}
				else {
					Log.i(AtlasPluginDemoActivity.TAG,"requireItemPrice---------------error:"+statusCode);
					Set<Map.Entry<String, String>> set=params.entrySet(); 
					Iterator<Map.Entry<String, String>> it=set.iterator(); 
					while(it.hasNext()){ 
						Map.Entry<String, String> entry=it.next(); 
						String key = entry.getKey();
						String value = entry.getValue();
						Log.i(AtlasPluginDemoActivity.TAG,"key="+key+"---value="+value);
					} 
					// Sends the bare status code as text rather than JSON, so a status of 0
					// arrives as "0".
					AndroidToUnity.instance().SendSDKMessage(REQUIRE_ITEM_PRICE_FAIL, statusCode+"");

				}
			}
		});
	}
	
	/**
	 * Parses a JSON array of SKU ids from the game and posts a RequireItemRunable with them to the
	 * UI thread.
	 */
	public static void requireItemPrice(String param) {
		Log.i(AtlasPluginDemoActivity.TAG,"requireItemPrice----------------");
		// A null result (an unparseable string) means nothing is posted and the game is sent
		// nothing.
		JSONArray jsonArray = AndroidToUnity.StringToJsonArray(param);
		if(jsonArray != null)
		{
			try {
				List<String> skuList = new ArrayList<String>();
				// Each element is read as a string, so '["sku_a","sku_b"]' gives a list of two
				// ids; an empty array still posts an empty list.
				for(int i = 0;i < jsonArray.length(); i++)
				{
					skuList.add(jsonArray.getString(i));
				}
					
				// The list is handed to the UI thread instead of being sent to the SDK directly
				// from the calling thread.
				_context.runOnUiThread(new RequireItemRunable(skuList));
			} catch (JSONException e) {
				e.printStackTrace();		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 
	 * 展示FAQ页面，参数为回调接口
	 * 此方法要在主线程里调用，可通过_context的runOnUiThread(new runable())切换线程
	 */
	public static void presentFAQView() {
		Log.i(AtlasPluginDemoActivity.TAG,"presentFAQView----------------");
		// Posting to the UI thread means this method returns before the page opens; results arrive
		// later through OpenFAQViewSuccess.
		_context.runOnUiThread(
			new Runnable() {
	        @Override
	        public void run() {
	        	atlasGameSDKApi.sqSDKPresentFAQView(_context, new ShowViewCallback() {

	    			/**
	    			 *  在显示此页面时，此方法会被回调
	    			 */		
	    			@Override
	    			public void onViewShow() {
	    				// Each show and dismiss sends its own message, with "msg" set to
	    				// "onViewShow" or "onViewDismiss".
	    				HashMap<String, String> showMap = new HashMap<String, String>();
	    				showMap.put("msg","onViewShow");
	    				OpenFAQViewSuccess(showMap);
	    			}

	    			/**
	    			 *   在消失此页面时，此方法会被回调
	    			 */	
	    			@Override
	    			public void onViewDismiss() {
	    				HashMap<String, String> dismissMap = new HashMap<String, String>();
	    				dismissMap.put("msg","onViewDismiss");
	    				OpenFAQViewSuccess(dismissMap);
	    			}
	        });
            }
        });
	}
	
	
	/**
	 * Wraps the map as JSON and sends it as OPEN_FAQ_VIEW_SUCCESS; this is not only for success,
	 * since dismiss events also arrive here.
	 */
	public static void OpenFAQViewSuccess(Map<String, String> params)
	{
		String jsonStr = AndroidToUnity.JSONStringer(params);
		AndroidToUnity.instance().SendSDKMessage(OPEN_FAQ_VIEW_SUCCESS, jsonStr);
	}
	
	/**
	 * Same flow as presentFAQView for the game FAQ page, but with "msg" values "onGameFAQViewShow"
	 * and "onGameFAQViewDismiss".
	 */
	public static void openSqSDKPresentGameFAQView() {
		Log.i(AtlasPluginDemoActivity.TAG,"openSqSDKPresentGameFAQView----------------");
		_context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
        	atlasGameSDKApi.sqSDKPresentGameFAQView(_context, 
        			new ShowViewCallback() {

	    			/**
	    			 *  在显示此页面时，此方法会被回调
	    			 */		
	    			@Override
	    			public void onViewShow() {
	    				HashMap<String, String> showMap = new HashMap<String, String>();
	    				showMap.put("msg","onGameFAQViewShow");
	    				OpenGameFAQViewSuccess(showMap);
	    					
	    			}

	    			/**
	    			 *   在消失此页面时，此方法会被回调
	    			 */	
	    			@Override
	    			public void onViewDismiss() {
	    				HashMap<String, String> dismissMap = new HashMap<String, String>();
	    				dismissMap.put("msg","onGameFAQViewDismiss");
	    				OpenGameFAQViewSuccess(dismissMap);
	    			}
	    		});
            }
		});

	}
	
	
	
	/**
	 * Sends under the same OPEN_FAQ_VIEW_SUCCESS name as the SDK FAQ page, so the game must check
	 * "msg" to know which page it came from.
	 */
	public static void OpenGameFAQViewSuccess(Map<String, String> params)
	{
		String jsonStr = AndroidToUnity.JSONStringer(params);
		AndroidToUnity.instance().SendSDKMessage(OPEN_FAQ_VIEW_SUCCESS, jsonStr);
	}
	
	/**
	 * Expects a JSON object with a "serverId" string; the SDK call has no callback, so nothing is
	 * sent back to the game.
	 */
	public static void reportServerCode(String param)
	{
		Log.i(AtlasPluginDemoActivity.TAG,"reportServerCode----------------");
		JSONObject jsonObject = AndroidToUnity.StringToJsonObject(param);
		if(jsonObject != null)
		{
			try {
				// A missing serverId throws JSONException, which is printed and skips the report.
				String serverId = jsonObject.getString("serverId");
				Log.i(AtlasPluginDemoActivity.TAG,"reportServerCode----param--serverId:"+serverId);
				atlasGameSDKApi.sqSDKReportServerCode(_context, 
						serverId);
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Expects {"eventName": ..., "eventValues": {...}}, copies the values into a map and tracks
	 * the event with AppsFlyer.
	 */
	public static void appsflyerUpLoad(String param)
	{
		Log.i(AtlasPluginDemoActivity.TAG,"appsflyerUpLoad----------------"+param);
		JSONObject jsonObject = AndroidToUnity.StringToJsonObject(param);
		if(jsonObject != null)
		{
			try 
			{
				String eventName = jsonObject.getString("eventName");
				// A missing or non-object "eventValues" throws, so the event is not tracked at
				// all.
				JSONObject eventValueObject = jsonObject.getJSONObject("eventValues");
				Map<String, Object> eventValue = new HashMap<String, Object>();
				
				Iterator<String> keys = eventValueObject.keys();
				String values = "";

				while(keys.hasNext())
				{
				    String key = keys.next();
				    // Every value must read as an int, for example {"lv":5} gives eventValue
				    // {lv=5} and logs "key:lv,value:5"; a value that cannot be read as an int
				    // aborts the whole event.
				    int value = eventValueObject.getInt(key);
				    eventValue.put(key, value);
				    values = values + "key:"+key+",value:"+value+"\n";
				}
				Log.i(AtlasPluginDemoActivity.TAG,"appsflyerUpLoad---success:"+"eventName:"+eventName+",eventValue:"+values);
				// Tracking uses the stored activity as its Context, so Init must have run.
				AppsFlyerLib.getInstance().trackEvent(_context, eventName, eventValue);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
