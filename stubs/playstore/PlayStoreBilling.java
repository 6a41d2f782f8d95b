// Stand-in for the Play Store's in-app billing service (the IInAppBillingService binder checkout binds to).
// It answers unpaid unless a test's own call sets otherwise: item details come from the catalogue its host
// gives (addProduct), nothing is owned unless a test adds a purchase (addOwnedPurchase), and every buy
// request answers BILLING_RESPONSE_RESULT_ERROR with no intent: nothing is ever paid here.
package playstore;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
	private static final String TAG = "PlayStoreBilling", INAPP = "inapp";
	private static final int OK = 0, BILLING_UNAVAILABLE = 3, ERROR = 6, ITEM_NOT_OWNED = 8;
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	private final List<String[]> owned = new ArrayList<String[]>(); // {sku, token, json, signature}

	public synchronized void addProduct(String sku, String title, String price, long priceMicros, String currency) {
		try {
			products.put(sku, new JSONObject().put("productId", sku).put("type", INAPP).put("price", price)
					.put("price_amount_micros", priceMicros).put("price_currency_code", currency)
					.put("title", title).put("description", "").toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void addOwnedPurchase(String purchaseJson, String signature) {
		try {
			JSONObject o = new JSONObject(purchaseJson);
			owned.add(new String[] { o.getString("productId"), token(o), purchaseJson, signature });
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String token(JSONObject o) {
		return o.optString("token", o.optString("purchaseToken"));
	}

	private static Bundle result(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		Log.d(TAG, "isBillingSupported " + apiVersion + " " + type);
		return INAPP.equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return isBillingSupported(apiVersion, packageName, type);
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Log.d(TAG, "getSkuDetails " + type + " " + skusBundle);
		if (!INAPP.equals(type)) return result(BILLING_UNAVAILABLE);
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(sku)) details.add(products.get(sku));
		Bundle b = result(OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Log.d(TAG, "getPurchases " + type + ": " + owned.size() + " owned");
		if (!INAPP.equals(type)) return result(BILLING_UNAVAILABLE);
		ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
		for (String[] p : owned) {
			items.add(p[0]);
			data.add(p[2]);
			sigs.add(p[3]);
		}
		Bundle b = result(OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Iterator<String[]> it = owned.iterator(); it.hasNext();) {
			String[] p = it.next();
			if (p[1].equals(purchaseToken)) {
				it.remove();
				Log.d(TAG, "consumePurchase " + p[0] + ": consumed");
				return OK;
			}
		}
		Log.d(TAG, "consumePurchase " + purchaseToken + ": not owned");
		return ITEM_NOT_OWNED;
	}

	// Nothing is paid here: every buy request fails and no purchase screen is offered.
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Log.d(TAG, "getBuyIntent " + sku + " payload " + developerPayload + ": unpaid");
		return result(ERROR);
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
			String developerPayload, Bundle extraParams) {
		return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
	}

	// Subscriptions (replacing skus) and purchase history are not offered by this store.
	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
			String type, String developerPayload) {
		return result(BILLING_UNAVAILABLE);
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
			Bundle extraParams) {
		return result(BILLING_UNAVAILABLE);
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return BILLING_UNAVAILABLE;
	}
}
