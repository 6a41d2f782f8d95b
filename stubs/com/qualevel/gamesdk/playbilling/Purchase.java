// Stand-in for the old Play billing flow's purchase (see IabHelper): read from the store's purchase JSON.
// The stand-in store never makes one.
package com.qualevel.gamesdk.playbilling;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku, developerPayload, originalJson, signature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String toString() {
		return "Purchase:" + originalJson;
	}
}
