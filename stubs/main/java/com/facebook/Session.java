/*
 * Stand-in for the Facebook SDK 3 session: there is no sign-in screen; the session opens when the
 * Graph holds "/me" (the signed-in user), and otherwise the login fails.
 */
package com.facebook;

import android.app.Activity;

public class Session {
	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * The activity and allowLoginUI are ignored. The session becomes active at once but stays
	 * CREATED until the main looper runs the post.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		Graph.onMain(new Runnable() {
			@Override
			public void run() {
				if (Graph.objects.containsKey("/me")) {
					session.state = SessionState.OPENED;
					callback.call(session, session.state, null);
				} else {
					session.state = SessionState.CLOSED_LOGIN_FAILED;
					callback.call(session, session.state, new FacebookException("Login failed: no signed-in user"));
				}
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}
}
