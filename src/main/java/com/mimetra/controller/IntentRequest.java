package com.mimetra.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sylavik.sdk.data.UserInformation;

/**
 * Reads how the app was opened: a deep link's URL is kept for the install report.
 */
public class IntentRequest {

	public IntentRequest(Activity activity) {
	}

	public void handleInboundIntent(Intent intent) {
		// A launch without data leaves the stored deep-link values as they were.
		Uri uri = intent.getData();
		if (uri != null) {
			UserInformation.getInstance().setDeepLinkURL(uri.toString());
			// Set only when a URI is present, together with the URL.
			UserInformation.getInstance().setDeeplinkType(1);
		}
	}
}
