/*
 * Bridges native code to Unity. Instance methods send string messages to the Unity object named by
 * bright, and static helpers turn maps into JSON text and parse JSON text back. Callers build a
 * payload with JSONStringer, then pass it to SendMySDKMessage or SendSDKMessage.
 */
package com.alvelor.mysdk;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToUnity {
	private static AndroidToUnity _instance;
	private String bright  = "AndroidBright";
	public static AndroidToUnity instance(){
		if (_instance == null) {
			_instance = new AndroidToUnity();
		}
		return _instance;
	}
	/**
	 * The payload is funName, an underscore, then dataStr, so "WriteFileByFileStream" with "{}"
	 * arrives in Unity's CustomEvent method as "WriteFileByFileStream_{}".
	 */
	public void SendMySDKMessage(String funName, String dataStr) {
		UnityPlayer.UnitySendMessage(bright, "CustomEvent", funName+"_"+dataStr);
	}
	public void SendSDKMessage(String funName, String dataStr) {
		UnityPlayer.UnitySendMessage(bright, "sqSDKEvent", funName+"_"+dataStr);
	}

	/**
	 * params must not be null; a null map throws NullPointerException, which is not caught here.
	 */
	public static String JSONStringer(Map<String, String> params) {
		JSONObject jsonObject = new JSONObject();
		try {
			for(Map.Entry<String, String> entry:params.entrySet()){
				String key           = entry.getKey();
				String value         = entry.getValue();
				jsonObject.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns null when the text is not valid JSON, so callers must check for null;
	 * StringToJsonArray behaves the same way.
	 */
	public static JSONObject StringToJsonObject(String jsonStr) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static JSONArray StringToJsonArray(String jsonStr) {
		JSONArray array = null;
		try {
			array = new JSONArray(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
}
