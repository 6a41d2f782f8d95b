package com.mimetra.sdk.platform;

public enum UjoyCallbackType {
	/**
	 * Which kind of result a callback carries.
	 */
	LOGIN_TYPE, INAPPBILLING_TYPE
}
