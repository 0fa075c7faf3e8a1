/*
 * Stand-in for Google+ sign-in (Google Play services' PlusClient). The device's Google account, from
 * AccountManager, is the one that signs in: connect() reports connected when there is such an
 * account and it was not cleared, and otherwise a failed connection with SIGN_IN_REQUIRED.
 * Callbacks run on the main looper.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class PlusClient {
	public static final String ACCOUNT_TYPE = "com.google";
	/** Set by clearDefaultAccount, until the user picks an account again. */
	public static boolean defaultAccountCleared;

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private final OnConnectionFailedListener connectionFailedListener;
	private Account account;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	PlusClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	public void connect() {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		// The account is picked now, but isConnected stays false until the main looper runs the
		// post.
		final Account found = accounts.length > 0 && !defaultAccountCleared ? accounts[0] : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				account = found;
				if (found != null) {
					connectionCallbacks.onConnected(null);
				} else {
					connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	/**
	 * This only sets the flag; this client keeps its account and stays connected until disconnect.
	 */
	public void clearDefaultAccount() {
		defaultAccountCleared = true;
	}

	public String getAccountName() {
		return account == null ? null : account.name;
	}

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks connectionCallbacks;
		private final OnConnectionFailedListener connectionFailedListener;

		public Builder(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
			this.context = context;
			this.connectionCallbacks = connectionCallbacks;
			this.connectionFailedListener = connectionFailedListener;
		}

		public PlusClient build() {
			return new PlusClient(context, connectionCallbacks, connectionFailedListener);
		}
	}
}
