package com.mimetra.sdk.platform;

import java.util.Map;

public interface Game37Callback<T> {
	/**
	 * Results arrive as string key-value pairs.
	 */
	void callback(Map<String, String> data);
}
