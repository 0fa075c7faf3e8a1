/*
 * Stand-in for the Facebook SDK 3 Graph request: it answers its path from the in-memory Graph. A
 * path the Graph lacks gets a FacebookRequestError and no graph object.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * The session, parameters and method are ignored, and every request only reads its path from
	 * Graph, so POST or DELETE change nothing.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "/me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		}).executeAsync();
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			Graph.onMain(new Runnable() {
				@Override
				public void run() {
					JSONObject object = Graph.objects.get(request.graphPath);
					Response response = object != null ? new Response(object, null)
							: new Response(null, new FacebookRequestError("Unknown path " + request.graphPath));
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			});
		}
	}
}
