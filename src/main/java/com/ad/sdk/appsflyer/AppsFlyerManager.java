package com.ad.sdk.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sylavik.sdk.utils.DeviceUUIDFactory;
import com.appsflyer.AppsFlyerLib;

import java.util.UUID;

public class AppsFlyerManager {
	private static final String TAG = "AppsFlyerManager";
	
	private String mDevKey = null;

	
	public AppsFlyerManager(String pDevKey) {
        mDevKey = pDevKey;
	}
      
    /**
     * Tracking starts before the customer user id is set, and the id is the device UUID, logged at
     * info level.
     */
    public void onCreate(Activity pActivity) {    	
    	AppsFlyerLib.getInstance().startTracking(pActivity.getApplication(), mDevKey);
        
        DeviceUUIDFactory deviceUUID = new DeviceUUIDFactory(pActivity);
        UUID uuid = deviceUUID.getDeviceUUID();

        Log.i(TAG, uuid.toString());
        AppsFlyerLib.getInstance().setCustomerUserId(uuid.toString());
        // Collection settings are applied after tracking has started and deep link data has been
        // sent.
        AppsFlyerLib.getInstance().sendDeepLinkData(pActivity);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
    }

	public String getAppsFlyerUniqueId(Context pContext) {
		return AppsFlyerLib.getInstance().getAppsFlyerUID(pContext);
	}
}
