/*
 * Stand-in for the Chartboost ad service (ads are not served here): it records and logs each ad
 * shown.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chartboost {
	public static final List<String> shownAds = Collections.synchronizedList(new ArrayList<String>());
	private static String appId;

	/**
	 * The activity and signature are ignored; only the app id is kept, for the log line.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.appId = appId;
	}

	public static void showMoreApps(String location) {
		show("more apps", location);
	}

	public static void showInterstitial(String location) {
		show("interstitial", location);
	}

	private static void show(String ad, String location) {
		Log.i("Chartboost", "show " + ad + " at " + location + " for " + appId);
		shownAds.add(ad + " " + location);
	}
}
