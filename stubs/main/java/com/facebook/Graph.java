/*
 * Stand-in for Facebook's Graph service: the Graph is held in memory as paths ("/me", "/me/friends",
 * "/me/ids_for_business", "/<id>") to JSON objects. The caller fills it: a test, or a try acting as
 * Facebook's side. Answers reach the app on the main looper, as the SDK's own callbacks do.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Graph {
	public static final Map<String, JSONObject> objects = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	private static int lastId = 1000;

	/**
	 * Ids rise from 1001 for the whole process and are never reset, even if objects is cleared.
	 */
	public static synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
