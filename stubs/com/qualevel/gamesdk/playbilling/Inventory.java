// Stand-in for the old Play billing flow's inventory (see IabHelper): the stand-in store sells nothing
// and nobody owns anything, so it holds no item details and no purchases.
package com.qualevel.gamesdk.playbilling;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>();
	}
}
