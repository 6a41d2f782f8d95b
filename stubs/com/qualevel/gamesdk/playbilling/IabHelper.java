// Stand-in for the Play billing helper of the old purchase flow: no store behind it, it answers unpaid.
// Setup succeeds, the inventory holds no purchases and no item details, a purchase flow ends in a
// failure ("unpaid") and nothing is ever owned, so nothing can be consumed. Nothing here can be set to paid.
package com.qualevel.gamesdk.playbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int ERROR = 6, ITEM_NOT_OWNED = 8;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	private void log(String msg) {
		if (debug) Log.d(TAG, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		log("startSetup");
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	/**
	 * No setup check here or in the other calls; the Play billing helper throws
	 * IllegalStateException before setup finishes.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		log("queryInventoryAsync " + moreItemSkus);
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	// Nothing is owned here, so every consume fails with ITEM_NOT_OWNED.
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		log("consumeAsync " + purchase.getSku());
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, notOwned(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
			throws IabAsyncInProgressException {
		log("consumeAsync " + purchases.size() + " purchases");
		handler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase p : purchases) results.add(notOwned(p));
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private static IabResult notOwned(Purchase p) {
		return new IabResult(ITEM_NOT_OWNED, "Item not owned: " + p.getSku());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		log("launchPurchaseFlow " + sku + " payload " + extraData + ": unpaid");
		// The listener runs before this returns, with no purchase screen; the Play billing helper
		// answers later through handleActivityResult.
		listener.onIabPurchaseFinished(new IabResult(ERROR, "unpaid"), null);
	}

	// No purchase screen is ever started, so no result is ours.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		log("handleActivityResult " + requestCode + " " + resultCode);
		return false;
	}

	public void disposeWhenFinished() {
		log("disposeWhenFinished");
	}

	// Declared by the async calls; this stand-in runs no overlapping operations and never throws it.
	public static class IabAsyncInProgressException extends Exception {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
