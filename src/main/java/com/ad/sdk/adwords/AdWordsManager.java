package com.ad.sdk.adwords;

import android.app.Activity;
import android.content.Intent;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

/**
 * Keeps the conversion id, label and value that are sent with every report.
 */
public class AdWordsManager {
	private String mAppId;
	private String mLabel;
	private String mValue;

	public AdWordsManager(String pAppId, String pLabel, String pValue) {
		mAppId = pAppId;
		mLabel = pLabel;
		mValue = pValue;
	}

	/**
	 * Reports the first-open conversion; not repeatable, so the service counts it once per install.
	 */
	public void onCreate(Activity pActivity, Intent pIntent) {
		AdWordsConversionReporter.reportWithConversionId(pActivity.getApplicationContext(), mAppId, mLabel, mValue, false);
	}
}
