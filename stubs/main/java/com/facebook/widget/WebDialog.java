/*
 * Stand-in for the Facebook SDK 3 web dialogs, acting as the user who sends at once. The requests
 * dialog stores a new request object, with its data, from "me" to the first friend, and completes
 * with "request" = its id; with no friend it completes cancelled. The feed dialog stores a post and
 * completes with "post_id". Both need an open session.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Graph;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog {
	private final Session session;
	private final Bundle parameters;
	private final boolean feed;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Session session, Bundle parameters, boolean feed, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.feed = feed;
		this.listener = listener;
	}

	public void show() {
		Graph.onMain(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				FacebookException error = null;
				JSONObject me = Graph.objects.get("/me");
				JSONObject friends = Graph.objects.get("/me/friends");
				JSONArray friendList = friends == null ? null : friends.optJSONArray("data");
				try {
					// This is checked before the dialog kind, so without an open session even the
					// requests dialog reports a plain FacebookException rather than a cancel.
					if (session == null || !session.isOpened() || me == null) {
						error = new FacebookException("No open session");
					} else if (feed) {
						String id = me.getString("id") + "_" + Graph.newId();
						JSONObject post = new JSONObject().put("id", id).put("from", me);
						// Non-string values come back null from getString, and put with null
						// removes the key, so such parameters are left out of the post.
						for (String key : parameters.keySet()) {
							post.put(key, parameters.getString(key));
						}
						Graph.objects.put("/" + id, post);
						values.putString("post_id", id);
					} else if (friendList == null || friendList.length() == 0) {
						error = new FacebookOperationCanceledException("No friend to send to");
					} else {
						// Only message and data are read; any recipient parameter is ignored and
						// the first friend always receives the request.
						String id = Graph.newId();
						Graph.objects.put("/" + id, new JSONObject().put("id", id)
								.put("message", parameters.getString("message"))
								.put("data", parameters.getString("data"))
								.put("from", me).put("to", friendList.getJSONObject(0)));
						values.putString("request", id);
					}
				} catch (JSONException e) {
					error = new FacebookException(e.getMessage());
				}
				if (listener != null) {
					listener.onComplete(values, error);
				}
			}
		});
	}

	public static class Builder {
		private final Session session;
		private final Bundle parameters;
		private final boolean feed;
		private OnCompleteListener listener;

		Builder(Session session, Bundle parameters, boolean feed) {
			this.session = session;
			this.parameters = parameters;
			this.feed = feed;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, feed, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters, false);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters, true);
		}
	}
}
