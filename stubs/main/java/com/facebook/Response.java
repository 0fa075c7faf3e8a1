/*
 * Stand-in for the Facebook SDK 3 response of a Graph request: a graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject object, FacebookRequestError error) {
		this.graphObject = object == null ? null : new JsonGraphObject(object);
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	/** A graph object whose properties are the JSON values of its object. */
	static class JsonGraphObject implements GraphUser {
		private final JSONObject object;

		JsonGraphObject(JSONObject object) {
			this.object = object;
		}

		@Override
		public Object getProperty(String propertyName) {
			return object.opt(propertyName);
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return object;
		}
	}
}
