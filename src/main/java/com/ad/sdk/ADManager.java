package com.ad.sdk;

import android.app.Activity;
import android.content.Context;

import com.ad.sdk.adwords.AdWordsManager;
import com.ad.sdk.appsflyer.AppsFlyerManager;
import com.ad.sdk.config.ADConfig;

/**
 * Holds the one current instance in a static field; init() replaces it and clear() drops it, so
 * getInstance() returns null before init() or after clear().
 */
public class ADManager {

	private static ADManager sAdManager = null;
	
	private ADConfig mAdConfig;
	private AppsFlyerManager mAppsFlyerManager;
	private AdWordsManager mAdWordsManager;

	public static ADManager getInstance() {
		return sAdManager;
	}
	
	public static void clear() {
		sAdManager = null;
	}
		
	/**
	 * The constructor publishes itself into sAdManager, so the new object needs no assignment
	 * here.
	 */
	public static void init(ADConfig pAdConfig) {
        new ADManager(pAdConfig);
	}
	
    private ADManager(ADConfig pAdConfig) {
    	mAdConfig = pAdConfig;
    	
    	// A manager is built only for an enabled service; the same flag must guard every later
    	// use, or its field is null.
    	if(mAdConfig.isAppsFlyerEnable()) {
    		mAppsFlyerManager = new AppsFlyerManager(mAdConfig.getAppsFlyerDevKey());
    	}
    	
    	if(mAdConfig.isAdWordsEnable()) {
    		mAdWordsManager = new AdWordsManager(mAdConfig.getAdWordsAppId(), mAdConfig.getAdWordsFirstOpenLabel(), mAdConfig.getAdWordsFirstOpenValue());
    	}
    	
    	// Assigned last, so getInstance() never hands out an instance whose managers are not yet
    	// built.
    	sAdManager = this;
    }
      
    public void onCreate(Activity pActivity) {
    	if(mAdConfig.isAppsFlyerEnable()) {
    		mAppsFlyerManager.onCreate(pActivity);
    	}
    	
    	if(mAdConfig.isAdWordsEnable()) {
    		mAdWordsManager.onCreate(pActivity, pActivity.getIntent());
    	}
    }
    
    public void onStart(Activity pActivity) {
    }
    
    public void onResume(Activity pActivity) {
    }
    
    public void onPause(Activity pActivity) {
    }
    
    public void onStop(Activity pActivity) {
    }
    
    public void onDestroy(Activity pActivity) {
    }
    
    public boolean onBackPressed() {
    	return false;
    }
	
	/**
	 * Returns null when AppsFlyer is disabled.
	 */
	public String getAppsFlyerUniqueId(Context pContext) {
		if(mAdConfig.isAppsFlyerEnable()) {
			return mAppsFlyerManager.getAppsFlyerUniqueId(pContext);
		}
		
		return null;
	}
}
