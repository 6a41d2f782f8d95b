package com.qualevel.gamesdk.crop;

/**
 * The operator's settings, read by name through AtlasGameSDK.reflectSDKConfigValue.
 * All values are placeholders to be replaced with the operator's own.
 */
public class SDKConfig {
	/**
	 * Fields are looked up by name through reflection, so renaming one breaks every lookup of it.
	 */
	public static final String PRODUCTID = "1001";
	public static final String GAMECODE = "pw";
	public static final String SECRETKEY = "placeholder_secret_key";
	// Public key that verifies Google Play purchase signatures; a placeholder, not a real key.
	public static final String GOOGLE_API_KEY = "PLACEHOLDER_GOOGLE_PLAY_LICENSE_KEY";
	public static final String PASSPORTKEY = "placeholder_passport_key";
	public static final String FACEBOOK_APP_ID = "100000000000001";
	public static final String PTCODE = "pw";
	public static final String ADVERTISER = "organic";
	public static final String ADWORDS_APP_ID = "1000000001";
	public static final String ADWORDS_APP_INSTALL_LABEL = "placeholder_install_label";
	public static final String ADWORDS_APP_INSTALL_VALUE = "0.00";
	public static final String APPFLYER_KEY = "placeholder_appsflyer_key";

	// When not empty, every server request goes to this base (e.g. "http://127.0.0.1:8080")
	// with its own path and query instead of the host written in the code.
	public static String SERVER_URL = "";
}
