// Stand-in for the old Play billing flow's item details (see IabHelper): read from the store's item JSON.
// The stand-in store never answers any.
package com.qualevel.gamesdk.playbilling;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String sku, price, priceMicros, currencyCode;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
		priceMicros = o.optString("price_amount_micros");
		currencyCode = o.optString("price_currency_code");
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	// Micro-units as text, e.g. "990000" for 0.99.
	public String getPriceMicros() {
		return priceMicros;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String toString() {
		return "SkuDetails:" + sku + " " + price;
	}
}
