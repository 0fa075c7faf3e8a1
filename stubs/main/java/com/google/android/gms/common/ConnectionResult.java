/*
 * Stand-in for Google Play services' connection result. Its resolution of SIGN_IN_REQUIRED is an
 * account-choosing activity, started for result.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.plus.PlusClient;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * This starts the chooser for any status code, even one with no resolution, where Play
	 * services would start nothing.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { PlusClient.ACCOUNT_TYPE }, null, null, null, null), requestCode);
		// the user picks an account again, which becomes the default one
		PlusClient.defaultAccountCleared = false;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + "}";
	}
}
