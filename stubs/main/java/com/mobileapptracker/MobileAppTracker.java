/*
 * Stand-in for the MobileAppTracker attribution service (not reached from here): it records and
 * logs each event measured.
 */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAppTracker {
	public static final List<String> measuredEvents = Collections.synchronizedList(new ArrayList<String>());
	private static MobileAppTracker instance;
	private String userId;

	/**
	 * The context and keys are ignored. Each init replaces the shared instance, and getInstance
	 * returns null before the first init.
	 */
	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
		return instance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void measureAction(String eventName, String item, double revenue, String currency, String refId) {
		String event = eventName + " " + item + " " + revenue + " " + currency + " ref=" + refId + " user=" + userId;
		Log.i("MobileAppTracker", event);
		measuredEvents.add(event);
	}
}
