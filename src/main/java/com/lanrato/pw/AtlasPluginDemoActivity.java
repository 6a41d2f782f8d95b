package com.lanrato.pw;

import android.content.Intent;

import com.alvelor.mysdk.UnityPlayerActivity1;

/**
 * The launcher activity. SqUtil.Init (called from Unity) creates the SDK and forwards onCreate
 * itself; the other callbacks are forwarded here once the SDK exists.
 */
public class AtlasPluginDemoActivity extends UnityPlayerActivity1 {
	public static final String TAG = "AtlasPluginDemoActivity";

	@Override
	protected void onStart() {
		super.onStart();
		// The SDK stays null until SqUtil.Init runs, so early callbacks are not forwarded.
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		// On the way down, the SDK hears of pause, stop and destroy before super tears the
		// activity down.
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded after super, and only when the SDK exists.
		super.onActivityResult(requestCode, resultCode, data);
		if (SqUtil.atlasGameSDKApi != null)
			SqUtil.atlasGameSDKApi.onActivityResult(this, requestCode, resultCode, data);
	}
}
