/*
 * Stand-in for the Facebook SDK 3 app events logger: it records and logs each event.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
	public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The context is ignored here.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		String event = eventName + " " + valueToSum + " " + parameters;
		Log.i("AppEventsLogger", event);
		loggedEvents.add(event);
	}
}
