/*
 * Bridges the game's Lua code to Google Play in-app billing through IabHelper, keeping all state
 * in static fields. setContext must come first; googleLogin then stores the player's identity,
 * builds the helper on the UI thread and, once setup succeeds, sets iap_is_ok and queries owned
 * items so that one leftover purchase can be consumed. onPayClick launches a purchase only after
 * that flag is set, and the purchase listener returns a JSON result to the Lua callback saved at
 * click time, also passing the sale to DragonCall2.showMATPurchase and, for login state '1', to
 * the Facebook event logger. Lua callbacks are integer handles, with -100 meaning none registered.
 */
package com.vellezo.DragonCall2.googlebilling;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.Ugamehome.StillandWar.R;
import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.trivialdrivesample.util.IabHelper;
import com.vellezo.DragonCall2.trivialdrivesample.util.IabResult;
import com.vellezo.DragonCall2.trivialdrivesample.util.Inventory;
import com.vellezo.DragonCall2.trivialdrivesample.util.Purchase;
import com.vellezo.DragonCall2.util.HttpClient;
import com.vellezo.DragonCall2.util.LuaJavaBridge;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.AppEventsLogger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GoogleBilling {
	static Cocos2dxActivity context;
	public static IabHelper mHelper;
	static final String TAG = "TrivialDrive";
	/**
	 * Set true only by a successful setup and never reset in this class.
	 */
	static boolean iap_is_ok = false;
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	/**
	 * Checked in this order after setup; each inventory query consumes only the first of these
	 * found among owned purchases.
	 */
	private static String[] skus = { "android.test.purchased","sw_001","sw_002","sw_003","sw_004","sw_005","sw_006"};
	/**
	 * Lua function handle, compared with -100 before most calls; it is set per payment, while
	 * logincallbackfunc is set per login.
	 */
	static int callbackfunc = -100;
	private static int logincallbackfunc = -100;
	public static String gameuid = "";
	public static String nidonguid ="";
	public static String gamesid ="";
	public static String gamerolename ="";
	public static String gamearea ="";
	/**
	 * Compared with '1' in the purchase listener to decide whether the Facebook purchase event is
	 * sent.
	 */
	public static String loginStateT = "";
	/**
	 * Saved at click time and read in the purchase listener, so a second click before the first
	 * finishes replaces them.
	 */
	public static String productId = "";
	public static String productPrice = "";
	private static IInAppBillingService billingservice;   
	private static ArrayList<String> sku_list; //google要查询的商品id列表
	private static ArrayList<String> price_list; 
	/** 设置上下文 **/
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;

	}

	/** 设置获取登录信息回调方法 **/
	public static void googleLogin(String uid, String ughuid,String sid,String rolename,String area, String loginState,int callback) {
		System.out.println("uid=" + uid);
		System.out.println("nidonguid=" + ughuid);
		System.out.println("sid=" + sid);
		System.out.println("rolename=" + rolename);
		System.out.println("gamearea=" + area);
		GoogleBilling.gameuid = uid;
		GoogleBilling.nidonguid = ughuid;
		GoogleBilling.gamesid = sid;
		GoogleBilling.gamerolename = rolename;
		GoogleBilling.gamearea = area;
		GoogleBilling.loginStateT = loginState;
		GoogleBilling.logincallbackfunc = callback;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("初始化充值并检测是否有未完成的充值");
				
				String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
				mHelper = new IabHelper(context,base64EncodedPublicKey); 
				mHelper.enableDebugLogging(false);
				Log.d(TAG, "Starting setup.");
				// Setup is asynchronous, and the inventory query starts only from this listener,
				// so it never runs before setup reports success.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");
						// On failure an alert is shown, iap_is_ok keeps its previous value and no
						// login callback is made.
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							complain("Problem setting up in-app billing: "
									+ result);
							return;
						}

						iap_is_ok = true;
						
						// IAB is fully set up. Now, let's get an inventory of
						// stuff we own.
						Log.d(TAG, "Setup successful. Querying inventory.");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			}
		});
	}

	int mTank;
	/** 支付 **/
	public static void onPayClick(String productid,String price, int callback) {
		Log.d("SDK", "充值开始。。");
		productId=productid;
		productPrice=price;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("购买消耗品-productid=" + productid);
				if (GoogleBilling.iap_is_ok==true) {
					callbackfunc = callback;
					// Called before launchPurchaseFlow so that an earlier asynchronous operation
					// still marked as running does not stop this one from starting.
					mHelper.flagEndAsync();
					mHelper.launchPurchaseFlow(context, productid, RC_REQUEST,
							mPurchaseFinishedListener);
				} else {
					showMessage("notice","Google Play initialization failed, currently unable to make payments, make sure that your local support Google Play paid or restart the game again!");
				}
			}
		});
	}

	protected void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On failure the login callback gets 'false'. On success it gets 'success' straight away,
		// whether or not a consume was started, and a started consume reports again through
		// mConsumeFinishedListener.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				if (logincallbackfunc != -100) {
					LuaJavaBridge.callLuaFunctionWithString(logincallbackfunc, "false");
				}
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			/* 只消耗找到的第一个未消耗的商品 */
			if (inventory.hasPurchase(skus[0])) {
				mHelper.consumeAsync(inventory.getPurchase(skus[0]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[1])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[1]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[2])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[2]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[3])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[3]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[4])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[4]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[5])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[5]),
						mConsumeFinishedListener);
			} else if (inventory.hasPurchase(skus[6])) {
				System.out.println("不去nodejs验证");
				mHelper.consumeAsync(inventory.getPurchase(skus[6]),
						mConsumeFinishedListener);
			}
			if (logincallbackfunc != -100) {
				LuaJavaBridge.callLuaFunctionWithString(logincallbackfunc, "success");
			}
		}
	};
	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// rtJson starts with status 'false' so the failure path can send it unchanged.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			System.out.println("收到回调  Purchase finished: " + result + ", purchase: " + purchase);
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "+ purchase);
			try {
				JSONObject rtJson = new JSONObject();
				rtJson.put("status", "false");
				/* 将购买结果返回给游戏 */
				if (result.isFailure()) {
					if (callbackfunc!=-100) {
						LuaJavaBridge.callLuaFunctionWithString(callbackfunc, rtJson.toString());
					}
				} else {
					Log.d(TAG, "Purchase successful!!!.");
					String ggjson = purchase.getOriginalJson();
					// URL-encodes the receipt and swaps every '%' for '#', so '{' becomes '%7B'
					// and then '#7B'; the signature gets only the '%' swap.
					ggjson = URLEncoder.encode(ggjson).replace("%", "#");
					String ggsign = purchase.getSignature();
					JSONObject rtParams = new JSONObject();
					rtParams.put("account",gameuid);
					rtParams.put("json", ggjson);
					rtParams.put("sign", ggsign.replace("%", "#"));
					rtParams.put("uid",nidonguid);
					rtParams.put("sid",gamesid);
					rtParams.put("rolename",gamerolename);
					rtParams.put("zone",gamearea);
					rtJson.put("status", "success");
					rtJson.put("params", rtParams);
					Log.d(TAG, "pay success"+rtJson.toString());
					double orderId = 0.0;
					try {
					orderId = Double.parseDouble(purchase.getOrderId());
					} catch (Exception e) {
						//非数字的orderId按0处理
					}
					DragonCall2.showMATPurchase(nidonguid, productId, productPrice, orderId);
					// The game callback runs before the Facebook report, which goes on its own
					// thread so logging never delays this return.
					LuaJavaBridge.callLuaFunctionWithString(callbackfunc, rtJson.toString());  //直接跳回游戏调用回调
					
					//facebook统计放在子线程中执行
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								//下面代码是facebook添加相关代码
								if("1".equals(loginStateT)){
									Log.i("GoogleBilling", "USD:"+gamesid+"-sku:"+purchase.getSku());
									int rechAccount = 0;
									double rechMoney = 0;
									// Each SKU maps to a fixed item count and amount, for example
									// sw_002 gives 220 and 9.99; any other SKU, such as the test
									// one, logs 0 and 0.0.
									if("sw_001".equals(purchase.getSku())){
										rechAccount = 60;
										rechMoney = 2.99;
									}else if("sw_002".equals(purchase.getSku())){
										rechAccount = 220;
										rechMoney = 9.99;
									}else if("sw_003".equals(purchase.getSku())){
										rechAccount = 452;
										rechMoney = 19.99;
									}else if("sw_004".equals(purchase.getSku())){
										rechAccount = 1140;
										rechMoney = 49.99;
									}else if("sw_005".equals(purchase.getSku())){
										rechAccount = 2320;
										rechMoney = 99.99;
									}else if("sw_006".equals(purchase.getSku())){
										rechAccount = 3600;
										rechMoney = 149.99;
									}
									AppEventsLogger logger = AppEventsLogger.newLogger(context);
									Bundle parameters = new Bundle();
									parameters.putInt("fb_num_items",rechAccount);
									parameters.putString("fb_content_type", "D.G");
									parameters.putString("fb_content_id", purchase.getSku());
									String USD = "";
									// Currency follows gamesid: '1' gives AUD and '2' gives USD.
									if("1".equals(gamesid)){
										USD = "AUD";
									}else if("2".equals(gamesid)){
										USD = "USD";
									}
									parameters.putString("fb_currency", USD);
									logger.logEvent("fb_mobile_purchase", rechMoney, parameters);
									Log.i("GoogleBilling", "OK!!!");
								}
							} catch (Exception e) {
								Log.w("充值facebook广告出错：", e);
							}
						}
					}).start();
				}
			} catch (Exception e) {
				Log.e("SDK", "充值回调失败",e);
			}
		}
	};

	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Reports to the login callback: the consumed order id on success, or 'false' on failure.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			System.out.println("消耗 Consumption finished. Purchase: "+ purchase + ", result: " + result);
			Log.d(TAG, "Consumption finished. Purchase: " + purchase+ ", result: " + result);
			if (result.isSuccess()) {
				System.out.println("logincallbackfunc=" + logincallbackfunc);
				if (callbackfunc!=-100) {
					LuaJavaBridge.callLuaFunctionWithString(logincallbackfunc,purchase.getOrderId());
				}
			} else {
				LuaJavaBridge.callLuaFunctionWithString(logincallbackfunc,"false");
			}
		}
	};
	/* 弹出错误 */
	static void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}
	
	/* 弹出大框 */
	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		System.out.println("Showing alert dialog: " + message);
		bld.create().show();
	}
	/** 提示信息 **/
	private static void showMessage(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
	/**
	 * Sends the receipt and the stored player fields to the pay_url string resource under
	 * 'plat/google'. The response is discarded, and an IOException is only printed, so the caller
	 * gets no sign of failure.
	 */
	public static void connToNodeJsVoid(final String ggjson,final String ggsign){
		try {
			HttpClient hcl = new HttpClient(context.getString(R.string.pay_url),true,true);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("account", GoogleBilling.gameuid);
			paramMap.put("json", ggjson);
			paramMap.put("sign", ggsign);
			paramMap.put("uid", GoogleBilling.nidonguid);
			paramMap.put("sid", GoogleBilling.gamesid);
			paramMap.put("rolename", GoogleBilling.gamerolename);
			paramMap.put("zone", GoogleBilling.gamearea);
			System.out.println("uid="+GoogleBilling.nidonguid);
			System.out.println("sid="+GoogleBilling.gamesid);
			System.out.println("rolename="+GoogleBilling.gamerolename);
			System.out.println("zone="+GoogleBilling.gamearea);
			hcl.getString("plat/google", paramMap);
		} catch (IOException e) {
			System.err.println("调用nodejs出错");
			System.err.println(e);
		}
	}
}
