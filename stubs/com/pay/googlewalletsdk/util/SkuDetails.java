/*
 * Stand-in for the Google wallet pay SDK's product details.
 */
package com.pay.googlewalletsdk.util;

public class SkuDetails {
	private final String sku;
	private final String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
