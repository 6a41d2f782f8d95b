package com.alvelor.mysdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The splash image shown over the Unity view from start until the game hides it.
 */
public class UnitySplashSDK {
	/**
	 * Created on first use and then kept for the life of the process.
	 */
	private static UnitySplashSDK _instance;
	private Activity _activity;
	private ImageView _splash;

	public static UnitySplashSDK getInstance() {
		if (_instance == null) {
			_instance = new UnitySplashSDK();
		}
		return _instance;
	}

	public void onShowSplash(Activity activity) {
		_activity = activity;
		_splash = new ImageView(activity);
		// Found by name, so this plugin needs no R class of its own.
		_splash.setImageResource(activity.getResources().getIdentifier("unity_splash", "drawable", activity.getPackageName()));
		_splash.setScaleType(ImageView.ScaleType.FIT_XY);
		activity.addContentView(_splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// Called from Unity's thread; the view is removed on the UI thread.
	public void onHideSplash() {
		final Activity activity = _activity;
		final ImageView splash = _splash;
		// Only the first hide after a show does anything.
		if (activity == null || splash == null)
			return;
		// Cleared before the removal is posted, so a second hide returns at once and the activity
		// is no longer held.
		_activity = null;
		_splash = null;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) splash.getParent();
				// A splash that has already left its parent is ignored.
				if (parent != null)
					parent.removeView(splash);
			}
		});
	}
}
