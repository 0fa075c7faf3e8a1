/*
 * Stand-in for the in-app billing helper's purchase, built from the purchase request.
 */
package com.vellezo.DragonCall2.trivialdrivesample.util;

public class Purchase {
	private final String sku;
	private final String orderId;
	private final String originalJson;
	private final String signature;

	/**
	 * The fields come as arguments; the JSON is kept but not parsed, unlike the helper's own
	 * Purchase.
	 */
	Purchase(String sku, String orderId, String originalJson, String signature) {
		this.sku = sku;
		this.orderId = orderId;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
