/*
 * Stand-in for the cocos2d-x network helper: init keeps the connectivity service that the engine
 * asks for reachability.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Has only init, while cocos2d-x's PSNetwork also answers the reachability checks.
 */
public class PSNetwork {
	static ConnectivityManager connectivityManager;

	public static void init(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
