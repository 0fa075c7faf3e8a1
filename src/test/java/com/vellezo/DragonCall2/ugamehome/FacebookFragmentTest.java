/*
 * Robolectric tests of Facebook login, sharing and game requests. Graph.objects maps Graph paths
 * to the JSON replies that the Facebook calls get. setUp fills /me, /me/ids_for_business and
 * /me/friends, starts GameServers and the game, then clears the recorded Chartboost ads so each
 * test sees only its own.
 */
package com.vellezo.DragonCall2.ugamehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.chartboost.sdk.Chartboost;
import com.facebook.Graph;
import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.googlebilling.GoogleBilling;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServers;
import stubs.ShadowLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class FacebookFragmentTest {
	private DragonCall2 game;

	@Before
	public void setUp() throws Exception {
		GameServers.start();
		Graph.objects.clear();
		Graph.objects.put("/me", new JSONObject("{\"id\":\"100\",\"name\":\"Ann\"}"));
		Graph.objects.put("/me/ids_for_business", new JSONObject("{\"data\":[{\"id\":\"F100\",\"app\":{\"id\":\"A1\"}}]}"));
		Graph.objects.put("/me/friends", new JSONObject("{\"data\":[{\"id\":\"200\",\"name\":\"Bob\"}]}"));
		game = Robolectric.buildActivity(DragonCall2.class).setup().get();
		Chartboost.shownAds.clear();
	}

	@Test
	public void loginGivesTheGameUidAndPayersSeeNoInterstitial() throws Exception {
		// A new player gets a game uid and payuser "0", so both ad kinds are shown at location
		// "Default".
		FacebookFragment.facebookLogin("game", "s1", 51);
		JSONObject login = new JSONObject(ShadowLuaJavaBridge.await(51));
		assertEquals("0", login.getString("payuser"));
		MoreGameFragment.showMoreApps("");
		MoreGameFragment.showInterstitial("");
		assertEquals("[more apps Default, interstitial Default]", Chartboost.shownAds.toString());

		// A billing login with the same uid, followed by a purchase sent to the server, makes that
		// uid a payer.
		GoogleBilling.googleLogin("acc", login.getString("uid"), "2", "Hero", "zone1", "1", 52);
		ShadowLuaJavaBridge.await(52);
		GoogleBilling.connToNodeJsVoid("{purchase}", "UNSIGNED");
		FacebookFragment.facebookLogin("game", "s1", 51);
		JSONObject again = new JSONObject(ShadowLuaJavaBridge.await(51));
		// The second Facebook login gives the same uid with payuser "1"; ChartboostDemo then skips
		// the interstitial, so only two ads stay recorded.
		assertEquals(login.getString("uid"), again.getString("uid"));
		assertEquals("1", again.getString("payuser"));
		MoreGameFragment.showInterstitial("");
		assertEquals(2, Chartboost.shownAds.size());
	}

	@Test
	public void loginWithoutFacebookUserNeverReachesLuaAndAFailedProfileRequestGoesOn() throws Exception {
		// Without a /me reply the login never calls Lua.
		JSONObject me = Graph.objects.remove("/me");
		FacebookFragment.facebookLogin("game", "s1", 53);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLuaJavaBridge.calls.stream().noneMatch(call -> call.getKey() == 53));

		Graph.objects.put("/me", me);
		FacebookFragment.facebookLogin("game", "s1", 53);
		// the session opens, then the profile request fails
		shadowOf(Looper.getMainLooper()).runOneTask();
		Graph.objects.remove("/me");
		// Even with the profile request failing, Lua still gets a login reply, with payuser "0".
		assertEquals("0", new JSONObject(ShadowLuaJavaBridge.await(53)).getString("payuser"));
	}

	@Test
	public void shareAndInviteThenTheInviteeReadsTheRequest() throws Exception {
		FacebookFragment.facebookLogin("game", "s1", 54);
		ShadowLuaJavaBridge.await(54);
		// Sharing reports "true" to callback 55.
		FacebookFragment.share("game", 55);
		assertEquals("true", ShadowLuaJavaBridge.await(55));

		// sendRequest1 stores the request under a new Graph path; the loop keeps the last path it
		// sees, without its leading slash, as the request id.
		FacebookFragment.sendRequest1("u1", "s1", "knight");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		String requestId = null;
		for (String path : Graph.objects.keySet()) {
			requestId = path.substring(1);
		}

		// The invitee opens the game from a link whose request_ids list ends with that id.
		Intent link = new Intent(game, DragonCall2.class).setData(Uri.parse("https://www.game.example/?request_ids=1,"
				+ requestId));
		DragonCall2 invitee = Robolectric.buildActivity(DragonCall2.class, link).setup().get();
		FacebookFragment.getRequestData(56);
		String androidId = Settings.Secure.getString(invitee.getContentResolver(), Settings.Secure.ANDROID_ID);
		// getRequestData joins these values with "@123321@": the device's Android id, the three
		// values given to sendRequest1, the /me id 100, the friend id 200 and the request id.
		assertEquals(androidId + "@123321@u1@123321@s1@123321@knight@123321@100@123321@200@123321@" + requestId,
				ShadowLuaJavaBridge.await(56));
	}

	@Test
	public void inviteIsSentToAFriendAndCancelledWithNone() {
		FacebookFragment.facebookLogin("game", "s1", 57);
		ShadowLuaJavaBridge.await(57);
		// With a friend to pick the request is sent; with the friend list gone it is cancelled,
		// and each outcome is shown as a toast.
		FacebookFragment.sendRequest("game");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

		Graph.objects.remove("/me/friends");
		FacebookFragment.sendRequest("game");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
	}
}
