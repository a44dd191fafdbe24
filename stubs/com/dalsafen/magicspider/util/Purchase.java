/*
 * Part of the stand-in for the app store's in-app billing helper (see IabHelper):
 * one purchase, its product id and the payload the app sent with it.
 */
package com.dalsafen.magicspider.util;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
