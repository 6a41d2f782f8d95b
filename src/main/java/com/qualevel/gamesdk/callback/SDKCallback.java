package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * Result of an SDK call: statusCode 1 is success, 0 failure; params carry the details.
 */
public interface SDKCallback {
	/**
	 * Values come as strings, and callers parse any numbers themselves.
	 */
	void onResult(int statusCode, Map<String, String> params);
}
