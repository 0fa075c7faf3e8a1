/*
 * Reports the connection type to Lua as a string code: "0" for no active network, "1" for Wi-Fi,
 * "2" for any other type. When no ConnectivityManager is available the state is null and nothing
 * is sent. checkNetworkConnection reports once and stores the handler. While this service runs,
 * its receiver reports again to the latest stored handler on every connectivity broadcast.
 * getNetworkState reads FactoryBean's activity, not the context field.
 */
package com.vellezo.DragonCall2.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WifiAndNetUtil extends Service {
	private static Cocos2dxActivity context;
	
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	
	/**
	 * Null until checkNetworkConnection runs, and the receiver skips the Lua call in that case.
	 * Each call replaces it.
	 */
	private static Integer checkNetWorkCallbackFunc;

 

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live only while the service
	 * exists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d(Constant.DEBUG_TAG, "回调方法ID" + checkNetWorkCallbackFunc);
				if (checkNetWorkCallbackFunc != null) {
					String state = getNetworkState();
					if (state != null) {
						LuaJavaBridge.callLuaFunctionWithString(checkNetWorkCallbackFunc, state);
					}
				}
			}
		}
	};



	public static void checkNetworkConnection(int callbackFunc) {
		String state = getNetworkState();
		// Stored before the immediate report, so later broadcasts reach the same handler.
		checkNetWorkCallbackFunc =  callbackFunc;
		if(state != null) {
			LuaJavaBridge.callLuaFunctionWithString(callbackFunc, state);
		}
		Log.d(Constant.DEBUG_TAG, "WIFI :"+state);
	}
	
	private static String getNetworkState() {
		String state = null;
		ConnectivityManager connectivity = (ConnectivityManager) FactoryBean.getCocos2dxActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.d(Constant.DEBUG_TAG, "获取网络状态，失败");
		} else {
			NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
			if (netInfo == null) {
				state = "0";
				Log.d(Constant.DEBUG_TAG, "无网络状态");
			} else {
				switch (netInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					state = "1";
					Log.d(Constant.DEBUG_TAG, "WIFI状态");
					break;
				// Covers every type that is not Wi-Fi, for example mobile data.
				default:// 移动网络3G/2G
					state = "2";
					Log.d(Constant.DEBUG_TAG, "3G/2G状态");
				}
			}
		}
		return state;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service unbindable, so it can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
