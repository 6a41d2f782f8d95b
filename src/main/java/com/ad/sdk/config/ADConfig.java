package com.ad.sdk.config;

/**
 * Plain holder read once by the ADManager constructor; later changes do not create or drop
 * managers already built.
 */
public class ADConfig {
	private boolean mAppsFlyerEnable;
	private String mAppsFlyerDevKey;
	
	private boolean mAdWordsEnable;
	private String mAdWordsAppId;
	private String mAdWordsFirstOpenLabel;
	private String mAdWordsFirstOpenValue;

	/**
	 * The key is stored only when enabled; disabling keeps any key set earlier, but callers check
	 * the flag first.
	 */
	public void setAppsFlyer(boolean pAppsFlyerEnable, String pAppsFlyerDevKey) {
		mAppsFlyerEnable = pAppsFlyerEnable;
		if(mAppsFlyerEnable) {
			mAppsFlyerDevKey = pAppsFlyerDevKey;
		}
	}
	
	/**
	 * As with AppsFlyer, the three values are kept only when the flag is true; on false, older
	 * values stay untouched.
	 */
	public void setAdWords(boolean pAdWordsEnable, String pAdWordsAppId, String pAdWordsFirstOpenLabel, String pAdWordsFirstOpenValue) {
		mAdWordsEnable = pAdWordsEnable;
		if(mAdWordsEnable) {
			mAdWordsAppId = pAdWordsAppId;
			mAdWordsFirstOpenLabel = pAdWordsFirstOpenLabel;
			mAdWordsFirstOpenValue = pAdWordsFirstOpenValue;
		}
	}
	
	public boolean isAppsFlyerEnable() {
		return mAppsFlyerEnable;
	}
	
	public String getAppsFlyerDevKey() {
		return mAppsFlyerDevKey;
	}
	
	public boolean isAdWordsEnable() {
		return mAdWordsEnable;
	}
	
	public String getAdWordsAppId() {
		return mAdWordsAppId;
	}
	
	public String getAdWordsFirstOpenLabel() {
		return mAdWordsFirstOpenLabel;
	}
	
	public String getAdWordsFirstOpenValue() {
		return mAdWordsFirstOpenValue;
	}
}
