package com.alvelor.mysdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that holds the Unity view; the splash covers it until Unity calls HideSplash.
 */
public class UnityPlayerActivity1 extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focused so that key input goes to the Unity view.
		mUnityPlayer.requestFocus();
		// Called after setContentView, so addContentView places the splash above the Unity view.
		UnitySplashSDK.getInstance().onShowSplash(this);
	}

	public UnityPlayer getUnityPlayer() {
		return mUnityPlayer;
	}
}
