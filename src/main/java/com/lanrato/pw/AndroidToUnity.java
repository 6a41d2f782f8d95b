/*
 * Bridges Android code to Unity. A lazily created shared instance sends an id and a JSON string to
 * the Unity object "AndroidBright" as one underscore-joined message. Static helpers convert
 * between a Map, a JSON string and org.json objects, printing parse errors instead of throwing
 * them.
 */
package com.lanrato.pw;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToUnity {

	private String bright = "AndroidBright";
	
    //////////////////////////////////////////////////////
    private static AndroidToUnity _instance = null;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AndroidToUnity instance(){
    	if (_instance == null) 
    	{
    		_instance = new AndroidToUnity();
    	}
    	
    	return _instance;
    }
    
    public void SendSDKMessage(String id,String jsonStr)
    {
    	// Unity receives a single string: for example, id "login" with {"a":1} arrives as
    	// login_{"a":1}.
    	UnityPlayer.UnitySendMessage(bright, "sqEvent",id+"_"+jsonStr);
    }
    
    /**
     * JSONStringer格式化Map数据
     * **/
    public static String JSONStringer(Map<String, String> mMap) {
		JSONObject jsonObject = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : mMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				jsonObject.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
    
    /**
     * JSON字符串转换成JSONOjbect
     * **/
    public static JSONObject StringToJsonObject(String mString){
    	JSONObject json = null;
    	try {
			// On malformed input the exception is printed and null is returned, so callers must
			// check for null.
			json = new JSONObject(mString);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return json;
    }
    
    /**
     * JSON字符串转换成JSONArray
     * **/
    public static JSONArray StringToJsonArray(String mString){
    	JSONArray json = null;
    	try {
			// Like StringToJsonObject, a parse failure is logged and printed, and the method
			// returns null.
			json = new JSONArray(mString);
		} catch (JSONException e) {
			Log.i(AtlasPluginDemoActivity.TAG, "requireItemPrice----------------" + e.getMessage());
			e.printStackTrace();
		}	
		return json;
    }
}
