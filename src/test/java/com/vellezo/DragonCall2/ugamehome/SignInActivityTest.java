/*
 * Runs the Google sign-in path of SignInActivity inside a Robolectric DragonCall2. With no device
 * account, googleLogin starts an account chooser for result with request code 1. Once an account
 * exists and the chooser returns OK, the Lua callback id receives a success JSON with the account
 * name, and a second login gets the same answer without a chooser. After sign-out the chooser is
 * expected again.
 */
package com.vellezo.DragonCall2.ugamehome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.vellezo.DragonCall2.DragonCall2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.ShadowLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	@Test
	public void noAccountStartsTheChooserThenTheChosenAccountGoesToLuaUntilSignOut() {
		DragonCall2 game = Robolectric.buildActivity(DragonCall2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SignInActivity.googleLogin(61);
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);

		// The account is added before the result is delivered, because the PlusClient stub
		// connects with the first com.google account present when connect is called.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("player@mail.example", "com.google"));
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals("{\"status\":\"success\",\"msg\":\"player@mail.example\"}", ShadowLuaJavaBridge.await(61));
		SignInActivity.googleLogin(62);
		assertEquals("{\"status\":\"success\",\"msg\":\"player@mail.example\"}", ShadowLuaJavaBridge.await(62));

		SignInActivity.googleLoginOut("player");
		shadowOf(Looper.getMainLooper()).idle();
		SignInActivity.googleLogin(63);
		assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}
}
