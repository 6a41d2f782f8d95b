// Stand-in for the AdWords conversion tracking service: logs each conversion, non-repeatable ones once per install.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdWordsConversionReporter {
	private static final String TAG = "AdWordsConversion";

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		SharedPreferences prefs = context.getSharedPreferences("adwords_conversions", Context.MODE_PRIVATE);
		String key = conversionId + "/" + label;
		if (!repeatable) {
			if (prefs.getBoolean(key, false)) {
				Log.d(TAG, "already reported " + key);
				return;
			}
			prefs.edit().putBoolean(key, true).apply();
		}
		Log.i(TAG, "conversion id=" + conversionId + " label=" + label + " value=" + value + " repeatable=" + repeatable);
	}
}
