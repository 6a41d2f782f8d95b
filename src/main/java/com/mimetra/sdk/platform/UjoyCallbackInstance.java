/*
 * Keeps one process-wide holder for the login and in-app billing callbacks. setUjoyCallback stores
 * a callback by its type. The getters return the stored callback, or a callback that does nothing
 * when none is set or null was stored, so callers never need a null check.
 */
package com.mimetra.sdk.platform;

import java.util.Map;

public class UjoyCallbackInstance {

	/**
	 * A zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Volatile lets threads that skip the synchronized block see the fully constructed instance.
	 */
	private static volatile UjoyCallbackInstance mCallbackInstance = null;

	private Game37Callback loginCallBack;
	private Game37Callback inappbillingCallBack;

	private Game37Callback<String> nullCallback = new Game37Callback<String>() {

		@Override
		public void callback(Map<String, String> data) {
		}
	};

	public Game37Callback getLoginCallBack() {
		return (loginCallBack == null ? nullCallback : loginCallBack);
	}

	public Game37Callback getInappbillingCallBack() {
		return (inappbillingCallBack == null ? nullCallback : inappbillingCallBack);
	}

	@SuppressWarnings("rawtypes")
	public void setUjoyCallback(UjoyCallbackType type, Game37Callback callback) {
		switch (type) {
		case LOGIN_TYPE:
			loginCallBack = callback;
			break;
		case INAPPBILLING_TYPE:
			inappbillingCallBack = callback;
			break;
		// Any other type is ignored and leaves both callbacks unchanged.
		default:
			break;
		}
	}

	public static UjoyCallbackInstance getInstance() {
		if (mCallbackInstance == null) {
			synchronized (lock) {
				if (mCallbackInstance == null) {
					mCallbackInstance = new UjoyCallbackInstance();
				}
			}
		}
		return mCallbackInstance;
	}

}
