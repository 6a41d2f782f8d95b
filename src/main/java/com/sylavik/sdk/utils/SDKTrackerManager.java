/*
 * Reports an install to a tracking endpoint until the server acknowledges it. onCreate checks a
 * stored first-start flag and, while it is unset, calls startGMTracker. On a background thread,
 * startGMTracker gathers a Google advertising ID, signs a timestamp with the SDK secret and posts
 * OriginAdData. Only a server reply with result 1 sets the flag, so a failed or rejected report is
 * retried on a later onCreate.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.mimetra.sdk.platform.AtlasGameSDK;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sylavik.sdk.data.OriginAdData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKTrackerManager {
	private Activity mActivity;

	public SDKTrackerManager(Activity act) {
		mActivity = act;
	}

	public void onCreate() {
		// The flag is false until a report succeeds; UserInformation's first-run flag is 1 for
		// such runs and 0 afterwards.
		boolean isFirst = ApplicationPrefUtils.getFirstStartFlag(mActivity);
		if (!isFirst) {
			UserInformation.getInstance().setFirstRunFlag(1);
			startGMTracker(1);
		} else {
			UserInformation.getInstance().setFirstRunFlag(0);
		}
	}

	private synchronized void startGMTracker(final int requestCount) {
		if (requestCount > 3) {
			return;
		}
		// A new cached pool per call runs the network work off the calling thread.
		ExecutorService threadPool = Executors.newCachedThreadPool();
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				String timeStamp = CommonUtil.getTime();
				String gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);

				// The advertising ID is fetched once and cached in preferences; later runs reuse
				// the cached value.
				if (StringVerifyUtil.isEmpty(gpid)) {
					GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
					// 验证Google服务是否可用
					int status = availability.isGooglePlayServicesAvailable(mActivity);

					if (status != ConnectionResult.SUCCESS) {
						availability.isUserResolvableError(status);
						Log.e("SDKTrackerManager", "This device is not supported.");
					} else {
						gpid = CommonUtil.getGoogleAdvertisingId(mActivity);

						ApplicationPrefUtils.setGoogleAdveriseId(mActivity, gpid);
					}
				}
				// gpid stays empty when Play services are unavailable, and the request is still
				// sent.
				UserInformation.getInstance().setGpid(gpid);
				String scretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
				String sign = timeStamp + scretKey;
				// The signature hashes the timestamp followed directly by the secret key, so the
				// server must use the same timestamp and the same concatenation order.
				String encryptionSign = CommonUtil.getMd5Str(sign);

				OriginAdData organicAdData = new OriginAdData(timeStamp, encryptionSign);
				NetUtil.DataCallback<JSONObject> sendCallback = new NetUtil.DataCallback<JSONObject>() {

					@Override
					public void callbackSuccess(JSONObject jsonObject) {
						int retValue = jsonObject.optInt("result");
						if (retValue == 1) {
							ApplicationPrefUtils.setFirstStartFlag(mActivity, true);
						}
					}

					@Override
					public void callbackError(String error) {
					}
				};
				Log.d("startGMTracker", "organicAdData:"+organicAdData);
				DoRequestUtils.doRequest(mActivity, sendCallback, new RequestModel(
								"https://tracker.example/installInfo",
								mActivity, organicAdData));
			}
		});
	}


}
