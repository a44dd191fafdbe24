/*
 * Part of the stand-in for the app store's in-app billing helper (see IabHelper):
 * the purchases that the store knows of, by product id.
 */
package com.dalsafen.magicspider.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
