/*
 * Robolectric tests of quick login and of the one-key registration and e-mail screens, run against
 * the GameServers servers. Each test first starts the servers and the game activity. Tests that
 * stop the servers start them again in finally, so later tests find them running. Replies to Lua
 * are read by callback id through ShadowLuaJavaBridge.
 */
package com.velbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.ugamehome.QuickLoginFragment;
import com.velbera.control.velbeRaManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
public class OneKeyAccountTest {
	private DragonCall2 game;

	@Before
	public void setUp() throws Exception {
		GameServers.start();
		game = Robolectric.buildActivity(DragonCall2.class).setup().get();
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps, about 10 seconds, and idles the main looper each
	 * round so that posted toasts and handler messages run. On timeout it returns quietly, and the
	 * next assertion reports the failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void quickLoginGetsANewAccountThenReusesTheSavedOne() throws Exception {
		// The first quick login must get a new account from the server, so the reply has a
		// non-empty uid and password.
		QuickLoginFragment.quickLogin("game", 11);
		JSONObject account = new JSONObject(ShadowLuaJavaBridge.await(11));
		assertTrue(account.getString("uid").length() > 0);
		assertTrue(account.getString("password").length() > 0);

		// With the servers stopped, the second login can only succeed from the saved account, and
		// its reply must equal the first one exactly.
		GameServers.stop();
		try {
			QuickLoginFragment.quickLogin("game", 12);
			assertEquals(account.toString(), ShadowLuaJavaBridge.await(12));
		} finally {
			GameServers.start();
		}
	}

	@Test
	public void unreachableServerShowsGetAccountFailAndTellsTheHandler() throws Exception {
		GameServers.stop();
		try {
			QuickLoginFragment.quickLogin("game", 15);
			// The toast is shown through the main looper, hence waitFor; callback 15 must never be
			// called when no account was obtained.
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Could not get an account, please try again", ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowLuaJavaBridge.calls.stream().noneMatch(call -> call.getKey() == 15));

			// A copy-on-write list, because the polling loop reads it while the handler may add to
			// it.
			final List<Integer> results = new CopyOnWriteArrayList<Integer>();
			new velbeRaManager().StartOneKeyReg(game, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					results.add(msg.what);
				}
			});
			// StartOneKeyReg must post one message before the registration screen opens, and
			// opening the screen must post a second; both carry what 0, as "[0, 0]" checks.
			waitFor(() -> results.size() == 1);
			Robolectric.buildActivity(UgOnekeyReg.class).setup();
			waitFor(() -> results.size() == 2);
			assertEquals("[0, 0]", results.toString());
		} finally {
			GameServers.start();
		}
	}

	@Test
	public void registrationScreenShowsTheAccountAndGoGameClosesIt() throws Exception {
		QuickLoginFragment.quickLogin("game", 16);
		JSONObject account = new JSONObject(ShadowLuaJavaBridge.await(16));
		UgOnekeyReg screen = Robolectric.buildActivity(UgOnekeyReg.class).setup().get();
		// The screen shows the username and password of the quick-login account and sends the same
		// account to callback 16 again.
		assertEquals(account.getString("username"), ((TextView) screen.findViewById(R.id.account)).getText().toString());
		assertEquals(account.getString("password"), ((TextView) screen.findViewById(R.id.psw)).getText().toString());
		assertEquals(account.toString(), ShadowLuaJavaBridge.await(16));
		((Button) screen.findViewById(R.id.go_game)).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emailScreenChecksTheAddress() {
		UgEmailSend screen = Robolectric.buildActivity(UgEmailSend.class).setup().get();
		EditText email = (EditText) screen.findViewById(R.id.editText1);
		Button send = (Button) screen.findViewById(R.id.button1);
		// An empty field and an address without @ give the same toast. reset clears it, so the
		// last check can see that a valid address gives no toast.
		send.performClick();
		assertEquals("Please enter your e-mail", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		email.setText("player.example");
		send.performClick();
		assertEquals("Please enter your e-mail", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		email.setText("player@mail.example");
		send.performClick();
		assertNull(ShadowToast.getLatestToast());
	}
}
