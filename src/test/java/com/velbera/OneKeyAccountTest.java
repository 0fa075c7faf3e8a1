package com.velbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.ugamehome.QuickLoginFragment;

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

	@Before
	public void setUp() throws Exception {
		GameServers.start();
		Robolectric.buildActivity(DragonCall2.class).setup();
	}

	@Test
	public void quickLoginGetsANewAccountThenReusesTheSavedOne() throws Exception {
		QuickLoginFragment.quickLogin("game", 11);
		JSONObject account = new JSONObject(ShadowLuaJavaBridge.await(11));
		assertTrue(account.getString("uid").length() > 0);
		assertTrue(account.getString("password").length() > 0);

		GameServers.stop();
		try {
			QuickLoginFragment.quickLogin("game", 12);
			assertEquals(account.toString(), ShadowLuaJavaBridge.await(12));
		} finally {
			GameServers.start();
		}
	}

	@Test
	public void unreachableServerShowsGetAccountFail() throws Exception {
		GameServers.stop();
		try {
			QuickLoginFragment.quickLogin("game", 15);
			for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Could not get an account, please try again", ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowLuaJavaBridge.calls.stream().noneMatch(call -> call.getKey() == 15));
		} finally {
			GameServers.start();
		}
	}

	@Test
	public void registrationScreenShowsTheAccountAndGoGameClosesIt() throws Exception {
		QuickLoginFragment.quickLogin("game", 16);
		JSONObject account = new JSONObject(ShadowLuaJavaBridge.await(16));
		UgOnekeyReg screen = Robolectric.buildActivity(UgOnekeyReg.class).setup().get();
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
		send.performClick();
		assertEquals("Please enter your e-mail", ShadowToast.getTextOfLatestToast());
		email.setText("player.example");
		send.performClick();
		assertEquals("player.example", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		email.setText("player@mail.example");
		send.performClick();
		assertNull(ShadowToast.getLatestToast());
	}
}
