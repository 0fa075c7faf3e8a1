/*
 * Stand-in for the in-app billing helper and Google Play behind it (billing is not rebuilt here).
 * It answers unpaid: a purchase flow fails, unless a test's own call to payNextPurchase has made
 * the next purchase paid. A paid purchase stays owned until consumed. Listeners run on the main
 * looper, as the helper's own do.
 */
package com.vellezo.DragonCall2.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	/** What Google Play holds for this user: sku to owned purchase. */
	static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static boolean nextPurchasePaid;
	private static long lastOrderId = 1000;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;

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

	/**
	 * The key is ignored; no purchase signature is checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/** Only tests call this: the next purchase flow is paid. */
	public static synchronized void payNextPurchase() {
		nextPurchasePaid = true;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(owned);
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * This does nothing, because the stub tracks no running async operation, so overlapping calls
	 * never throw as the helper's own do.
	 */
	public void flagEndAsync() {
	}

	/**
	 * act and requestCode are ignored and no purchase screen starts, so the listener fires through
	 * the main looper without handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		IabResult result;
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (!nextPurchasePaid) {
				result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
			} else {
				nextPurchasePaid = false;
				// Order ids count up per process: the first paid purchase gets 1001 and the token
				// token.1001.
				String orderId = String.valueOf(++lastOrderId);
				try {
					String json = new JSONObject().put("orderId", orderId).put("packageName", context.getPackageName())
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("purchaseToken", "token." + orderId).toString();
					// a stand-in cannot sign with Google Play's key: the signature says so
					purchase = new Purchase(sku, orderId, json, "UNSIGNED");
					owned.put(sku, purchase);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, e.getMessage());
				}
			}
		}
		if (debugLogging) {
			Log.d("IabHelper", "Purchase of " + sku + ": " + result);
		}
		final IabResult finished = result;
		final Purchase info = purchase;
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(finished, info);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result;
		synchronized (IabHelper.class) {
			result = owned.remove(purchase.getSku()) != null
					? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
					: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		}
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * Keeps owned, so purchases outlive this helper and carry over to new ones.
	 */
	public void dispose() {
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
