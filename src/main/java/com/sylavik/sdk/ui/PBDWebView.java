package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The store's web view: JavaScript on for the page's sdkCtrl calls, pages stay inside the view,
 * and a page's file input opens a chooser whose result the host activity hands back through
 * onActivityResult.
 */
public class PBDWebView extends WebView {
	/**
	 * The request code onActivityResult matches. The host activity must route this code's result
	 * to this view and use it for nothing else.
	 */
	private static final int FILE_CHOOSER_REQUEST = 10100;
	/**
	 * The page's pending callback, null when no chooser is open. Each callback must get exactly
	 * one onReceiveValue, null included.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	public PBDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// An unanswered earlier request is cancelled, or the page would wait on it forever.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				// The chooser is started from the view's context, so that context must be an
				// Activity, and its onActivityResult must call this view's.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
				// True tells the WebView the callback has been taken and will be answered.
				return true;
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, and results with nothing pending, are ignored.
		if (requestCode != FILE_CHOOSER_REQUEST || mFilePathCallback == null) {
			return;
		}
		// As FileChooserParams.parseResult answers (it needs the WebView provider, which Robolectric
		// lacks): the chosen file, or null when cancelled.
		Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
		mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
		// Cleared so a second result with the same code does nothing.
		mFilePathCallback = null;
	}
}
