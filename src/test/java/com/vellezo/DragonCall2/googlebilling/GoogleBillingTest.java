/*
 * Robolectric tests of Google Play purchases through GoogleBilling: login, payment, reporting to
 * MAT and Facebook, delivery to the game server, and consuming an owned item. setUp starts
 * GameServers and the game activity, which gives GoogleBilling its context. onPayClick uses the
 * uid and role name from the latest googleLogin.
 */
package com.vellezo.DragonCall2.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AppEventsLogger;
import com.mobileapptracker.MobileAppTracker;
import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.trivialdrivesample.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServers;
import stubs.ShadowLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

	@Before
	public void setUp() throws Exception {
		GameServers.start();
		Robolectric.buildActivity(DragonCall2.class).setup();
	}

	@Test
	public void paidPurchaseReachesLuaIsTrackedAndReported() throws Exception {
		GoogleBilling.googleLogin("acc1", "U1", "2", "Hero", "zone1", "1", 21);
		assertEquals("success", ShadowLuaJavaBridge.await(21));

		// payNextPurchase makes IabHelper complete the next purchase as paid; without it, as in
		// the next test, the reply is {"status":"false"}.
		IabHelper.payNextPurchase();
		GoogleBilling.onPayClick("sw_001", "2.99", 22);
		JSONObject reply = new JSONObject(ShadowLuaJavaBridge.await(22));
		assertEquals("success", reply.getString("status"));
		JSONObject params = reply.getJSONObject("params");
		assertEquals("U1", params.getString("uid"));
		assertEquals("Hero", params.getString("rolename"));
		// The purchase JSON comes URL-encoded with '#' in place of '%', so '%' is put back before
		// decoding.
		String json = java.net.URLDecoder.decode(params.getString("json").replace("#", "%"), "UTF-8");
		String orderId = new JSONObject(json).getString("orderId");
		assertEquals("sw_001", new JSONObject(json).getString("productId"));
		// showMATPurchase reports price 2.99 in USD, with the order id parsed as a double and the
		// uid as user.
		assertTrue(MobileAppTracker.measuredEvents.contains("purchase sw_001 2.99 USD ref=" + Double.parseDouble(orderId) + " user=U1"));
		// The Facebook purchase event comes later, so the test polls for it for up to about 10
		// seconds.
		for (int i = 0; i < 500 && AppEventsLogger.loggedEvents.isEmpty(); i++) {
			Thread.sleep(20);
		}
		String event = AppEventsLogger.loggedEvents.remove(0);
		assertTrue(event, event.startsWith("fb_mobile_purchase 2.99 ") && event.contains("fb_currency=USD"));

		// Sending the json and sign to the game server stores the purchase under the logged-in
		// uid, U1.
		GoogleBilling.connToNodeJsVoid(params.getString("json"), params.getString("sign"));
		assertEquals(params.getString("json"), GameServers.purchasesByUid.get("U1").get(0));
	}

	@Test
	public void unpaidPurchaseAnswersFalse() throws Exception {
		GoogleBilling.googleLogin("acc2", "U2", "1", "Mage", "zone1", "0", 23);
		assertEquals("success", ShadowLuaJavaBridge.await(23));
		GoogleBilling.onPayClick("sw_002", "9.99", 24);
		assertEquals("{\"status\":\"false\"}", ShadowLuaJavaBridge.await(24));
	}

	@Test
	public void loginConsumesAnOwnedItem() throws Exception {
		GoogleBilling.googleLogin("acc3", "U3", "1", "Mage", "zone1", "0", 25);
		assertEquals("success", ShadowLuaJavaBridge.await(25));
		IabHelper.payNextPurchase();
		GoogleBilling.onPayClick("sw_003", "19.99", 26);
		String json = new JSONObject(ShadowLuaJavaBridge.await(26)).getJSONObject("params").getString("json");
		String orderId = new JSONObject(java.net.URLDecoder.decode(json.replace("#", "%"), "UTF-8")).getString("orderId");

		// The next login must send "success" and then the owned purchase's order id to the same
		// callback, which shows the item being consumed.
		GoogleBilling.googleLogin("acc3", "U3", "1", "Mage", "zone1", "0", 27);
		assertEquals("success", ShadowLuaJavaBridge.await(27));
		assertEquals(orderId, ShadowLuaJavaBridge.await(27));
		// A third login finds nothing left. After a short wait and an idle no Facebook event is
		// logged, and callback 28 gets nothing beyond its awaited login reply.
		GoogleBilling.googleLogin("acc3", "U3", "1", "Mage", "zone1", "0", 28);
		assertEquals("success", ShadowLuaJavaBridge.await(28));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppEventsLogger.loggedEvents.isEmpty());
		assertTrue(ShadowLuaJavaBridge.calls.stream().noneMatch(call -> call.getKey() == 28));
	}
}
